// Stand-in (stubs/) for Minecraft 1.21.1's Player, with NeoForge's openMenu. Messages, dropped
// stacks and experience are kept where the host can read them.
package net.minecraft.world.entity.player;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    /** Reach to a block, in blocks, before the caller's margin. */
    private static final double BLOCK_REACH = 4.5;

    public AbstractContainerMenu containerMenu;
    public int totalExperience;
    public final List<String> messages = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private double x, y, z;
    private int permissionLevel;
    private int containerCounter;

    public Player(Level level, String name) {
        super(null, level);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }
    public Component getName()      { return Component.literal(name); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }

    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        double reach = BLOCK_REACH + margin;
        // Measures from the stored position to the block centre; the game measures from the eyes
        // to the block's nearest face.
        return distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < reach * reach;
    }

    /** The host's operator list: 2 and up are operators. */
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public boolean hasPermissions(int level)  { return permissionLevel >= level; }

    public void sendSystemMessage(Component message) {
        String text = ChatFormatting.stripFormatting(message.getString());
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public ItemStack getOffhandItem()  { return inventory.offhand.get(0); }
    /**
     * Stores the whole stack in the first empty main slot, unlike the game, which first tops up
     * matching stacks and shrinks the given stack.
     */
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    public void drop(ItemStack stack, boolean includeThrowerName) { dropped.add(stack); }
    public void giveExperiencePoints(int amount) { totalExperience += amount; }

    /**
     * Opens the server menu, sends the extra data through a buffer to the client menu made by the
     * menu type's factory, and shows that menu's registered screen.
     */
    public void openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Counts up without bound; the game cycles ids 1 to 100.
        int id = ++containerCounter;
        containerMenu = provider.createMenu(id, inventory, this);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(buf);
        AbstractContainerMenu clientMenu = containerMenu.getType().create(id, inventory, buf);
        Minecraft.getInstance().setScreen(MenuScreens.create(clientMenu, inventory, provider.getDisplayName()));
    }
}
