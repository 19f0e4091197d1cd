/*
 * Declares the mod's blocks; the quest board is created with default block properties when its
 * supplier runs during registration.
 */
package com.yourname.renriquestboard.registry;

import com.yourname.renriquestboard.RenrisQuest;
import com.yourname.renriquestboard.block.QuestBoardBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    /**
     * Every entry in this register lands in the renrisquest namespace, so the board becomes
     * renrisquest:quest_board.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, RenrisQuest.MODID);

    /** クエスト掲示板 */
    public static final DeferredHolder<Block, QuestBoardBlock> QUEST_BOARD =
            BLOCKS.register("quest_board", () -> new QuestBoardBlock(Block.Properties.of()));
}
