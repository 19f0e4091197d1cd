/*
 * Sends a request from the client to delete one quest, picked by its board index. The handler
 * checks reach and the board, then deletes the quest only if the sender posted it or has
 * permission level 2.
 */
package com.yourname.renriquestboard.network.packet;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.quest.QuestData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** クライアント→サーバー: クエスト削除リクエスト (投稿者 or OPのみ) */
public record RemoveQuestPacket(BlockPos boardPos, int questIndex)implements CustomPacketPayload {

    public static final Type<RemoveQuestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("renrisquest", "remove_quest"));

    /**
     * Writes the position, then the index; the reader must follow the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveQuestPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> { buf.writeBlockPos(pkt.boardPos); buf.writeInt(pkt.questIndex); },
                    buf -> new RemoveQuestPacket(buf.readBlockPos(), buf.readInt())
            );

    public Type<? extends CustomPacketPayload> type(){ return TYPE; }

    public static void handle(RemoveQuestPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (!player.canInteractWithBlock(pkt.boardPos, 1.0)) return;
            BlockEntity blockEntity = player.level().getBlockEntity(pkt.boardPos);
            if (!(blockEntity instanceof QuestBoardBlockEntity be)) return;

            // The index comes from the client; when getQuest yields null the request is dropped
            // without any message.
            QuestData quest = be.getQuest(pkt.questIndex);
            if (quest == null) return;

            // 投稿者またはOPのみ削除可能
            boolean isOwner = player.getName().getString().equals(quest.getPosterName());
            // Level 2 is the usual operator command level; it lets operators remove anyone's
            // quest.
            boolean isOp = player.hasPermissions(2);

            if (!isOwner && !isOp) {
                player.sendSystemMessage(Component.literal("自分が投稿したクエストのみ削除できます")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            // Reached only after both checks pass, with the same index that was given to getQuest.
            be.removeQuest(pkt.questIndex);
            player.sendSystemMessage(Component.literal("クエストを削除しました")
                    .withStyle(ChatFormatting.YELLOW));
        });
    }
}
