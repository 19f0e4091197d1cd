/*
 * register must be given the mod event bus; its listener then binds the quest board menu type to a
 * QuestBoardScreen built from each menu, inventory and title.
 */
package com.yourname.renriquestboard.event;

import com.yourname.renriquestboard.gui.QuestBoardScreen;
import com.yourname.renriquestboard.registry.ModMenuTypes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * mod バスイベントを受け取り GUI を登録する。
 */
public class ModEvents {

    /** mod バスに画面登録リスナーを追加する */
    public static void register(IEventBus modBus) {
        modBus.addListener(ModEvents::onRegisterScreens);
    }

    private static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(
                ModMenuTypes.QUEST_BOARD_MENU.get(),
                (menu, inventory, title) ->
                        new QuestBoardScreen(menu, inventory, title)
        );
    }
}
