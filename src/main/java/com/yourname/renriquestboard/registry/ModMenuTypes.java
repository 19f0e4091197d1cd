/*
 * Declares the board's menu type, built with the extension factory that hands each new menu the
 * opening data the server wrote.
 */
package com.yourname.renriquestboard.registry;

import com.yourname.renriquestboard.RenrisQuest;
import com.yourname.renriquestboard.gui.QuestBoardMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    /**
     * Entries created here use the renrisquest namespace, so the menu type is
     * renrisquest:quest_board_menu.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, RenrisQuest.MODID);

    /** クライアント側は QuestBoardMenu(int, Inventory, FriendlyByteBuf) で開く */
    public static final DeferredHolder<MenuType<?>, MenuType<QuestBoardMenu>> QUEST_BOARD_MENU =
            MENUS.register("quest_board_menu", () -> IMenuTypeExtension.create(QuestBoardMenu::new));
}
