// Stand-in (stubs/) for Minecraft 1.21.1's MenuType, made by NeoForge's IMenuTypeExtension.create.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** The client side's menu, from the extra data the server wrote. */
    public T create(int windowId, Inventory inv, FriendlyByteBuf extraData) {
        return factory.create(windowId, inv, extraData);
    }
}
