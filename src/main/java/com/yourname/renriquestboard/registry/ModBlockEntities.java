/*
 * Declares the mod's block-entity types, adding the quest board's type to the deferred register
 * that RenrisQuest attaches to the mod bus.
 */
package com.yourname.renriquestboard.registry;

import com.yourname.renriquestboard.RenrisQuest;
import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, RenrisQuest.MODID);

    /**
     * The supplier reads ModBlocks.QUEST_BOARD when it runs, so the board block has to be
     * registered by then; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuestBoardBlockEntity>> QUEST_BOARD =
            BLOCK_ENTITIES.register("quest_board", () ->
                    BlockEntityType.Builder.of(QuestBoardBlockEntity::new, ModBlocks.QUEST_BOARD.get()).build(null));
}
