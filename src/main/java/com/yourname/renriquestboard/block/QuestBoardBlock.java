/*
 * Quest-board block that owns a QuestBoardBlockEntity, runs that entity's serverTick on the server
 * only, and opens the board menu when used with an empty hand. On use, the server reads the block
 * entity's four quest pages and the current count of modded monsters, and sends them as the menu's
 * opening data. The client side does nothing but report success, so the screen appears only once
 * the server's open-menu data arrives.
 */
package com.yourname.renriquestboard.block;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.gui.QuestBoardMenu;
import com.yourname.renriquestboard.quest.QuestData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * クエスト掲示板ブロック。右クリックで掲示板画面を開く。
 */
public class QuestBoardBlock extends Block implements EntityBlock {

    public QuestBoardBlock(Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed board gets its own block entity, which holds the quest pages that
        // useWithoutItem later reads.
        return new QuestBoardBlockEntity(pos, state);
    }

    /** サーバー側だけ1時間ごとの補充を回す */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null means the client gets no ticker at all, so serverTick can never run on a
        // client level.
        if (level.isClientSide) return null;
        return (lvl, pos, st, be) -> {
            // The ticker is typed for any T, so the instanceof check is what makes the call to
            // serverTick legal.
            if (be instanceof QuestBoardBlockEntity board) QuestBoardBlockEntity.serverTick(lvl, pos, st, board);
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Opening happens only on the server and only when the position still holds a quest board
        // entity; a missing or different entity opens nothing, yet the method still returns
        // success below.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof QuestBoardBlockEntity be) {
            // 4ページ分とMODプール数を開くときのデータとして送る
            player.openMenu(
                    new SimpleMenuProvider((id, inv, p) -> new QuestBoardMenu(id, inv, pos),
                            Component.translatable("block.renrisquest.quest_board")),
                    buf -> QuestBoardMenu.writeExtraData(buf, pos,
                            be.getVanillaQuests(), be.getModdedQuests(), be.getCMQuests(), be.getFoodQuests(),
                            QuestData.getModdedMobPool().size()));
        }
        // SUCCESS on the client and CONSUME on the server, so the interaction counts as handled on
        // both sides even when no menu opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
