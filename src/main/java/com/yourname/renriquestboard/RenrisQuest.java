/*
 * Mod entry point: the constructor attaches the block, item, block-entity and menu deferred
 * registers to the mod bus, registers ModNetwork's handlers on that bus, and attaches the screen
 * registration from ModEvents only when running on the client distribution.
 */
package com.yourname.renriquestboard;

import com.yourname.renriquestboard.event.ModEvents;
import com.yourname.renriquestboard.network.ModNetwork;
import com.yourname.renriquestboard.registry.ModBlockEntities;
import com.yourname.renriquestboard.registry.ModBlocks;
import com.yourname.renriquestboard.registry.ModItems;
import com.yourname.renriquestboard.registry.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The mod's entry point, constructed by the loader with the mod bus.
 */
@Mod(RenrisQuest.MODID)
public class RenrisQuest {

    /**
     * Namespace for every registry entry this mod creates and for its translation keys, such as
     * block.renrisquest.quest_board.
     */
    public static final String MODID = "renrisquest";

    public RenrisQuest(IEventBus modBus, Dist dist) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenuTypes.MENUS.register(modBus);
        // パケット登録
        modBus.register(ModNetwork.class);
        // 画面登録はクライアントのみ
        if (dist == Dist.CLIENT) ModEvents.register(modBus);
    }
}
