/*
 * Carries a client's request to accept the quest at a given index on a board block, and performs
 * the acceptance on the server. handle runs on the server thread and looks up the board's block
 * entity. It refuses quests that are missing, already accepted, completed or posted by the same
 * player, and otherwise marks the quest accepted under the player's name and writes it back
 * through updateQuest. It then builds a QuestReceiptItem from the quest's fields and gives it to
 * the player, dropping it if the inventory has no room.
 */
package com.yourname.renriquestboard.network.packet;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.item.QuestReceiptItem;
import com.yourname.renriquestboard.quest.QuestData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * クエスト受諾パケット
 * クライアント → サーバー
 *
 * BE をクライアントで直接触らず、サーバー側でデータを確定させる。
 */
public record AcceptQuestPacket(
        BlockPos boardPos,
        int questIndex
) implements CustomPacketPayload {

    public static final Type<AcceptQuestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("renrisquest", "accept_quest"));

    /**
     * The wire format is the block position followed by a 4-byte index, and the decoder must read
     * them in the same order the encoder writes them.
     */
    public static final StreamCodec<FriendlyByteBuf, AcceptQuestPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeBlockPos(pkt.boardPos);
                        buf.writeInt(pkt.questIndex);
                    },
                    buf -> new AcceptQuestPacket(buf.readBlockPos(), buf.readInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AcceptQuestPacket pkt, IPayloadContext ctx) {
        // enqueueWork moves the body off the network thread onto the main server thread, where
        // block entities and inventories may be changed.
        ctx.enqueueWork(() -> {
            // The cast holds because this payload is registered with playToServer only, so the
            // context player is the sending server player.
            var player = (ServerPlayer) ctx.player();
            BlockEntity be = player.level().getBlockEntity(pkt.boardPos);
            // A position that holds no board ends the handler silently, unlike the later checks,
            // which message the player.
            if (!(be instanceof QuestBoardBlockEntity board)) return;

            // A null quest gets the same refusal message as an accepted or completed one.
            QuestData quest = board.getQuest(pkt.questIndex);
            if (quest == null || quest.isAccepted() || quest.isCompleted()) {
                player.sendSystemMessage(
                        Component.literal("このクエストは受諾できません").withStyle(ChatFormatting.RED));
                return;
            }

            // 自分の依頼は受注不可
            if (player.getName().getString().equals(quest.getPosterName())) {
                player.sendSystemMessage(
                        Component.literal("自分のクエストは受諾できません").withStyle(ChatFormatting.RED));
                return;
            }

            String acceptorName = player.getName().getString();

            // クエストを受諾済みに更新
            quest.setAccepted(true);
            quest.setAcceptorName(acceptorName);
            // The acceptance is written to the board before the receipt is made, so a second
            // accept for the same index finds isAccepted true and is refused.
            board.updateQuest(pkt.questIndex, quest);

            // 依頼書アイテムを生成してプレイヤーに付与
            String deliveryItemId;
            // Only a non-empty delivery stack supplies an id; otherwise the receipt stores an
            // empty string.
            if (quest.getDeliveryItem().isEmpty()) {
                deliveryItemId = "";
            } else {
                deliveryItemId = quest.getDeliveryItemId();
            }

            ItemStack receipt = QuestReceiptItem.create(
                    quest.getQuestId(),
                    pkt.boardPos.getX(), pkt.boardPos.getY(), pkt.boardPos.getZ(),
                    pkt.questIndex,
                    acceptorName,
                    deliveryItemId,
                    quest.getRequiredAmount(),
                    quest.getTargetMobId()
            );

            // addItem returning false means the receipt did not fit, so it is dropped into the
            // world by the player instead of being lost.
            if (!player.addItem(receipt)) {
                player.drop(receipt, false);
            }

            player.sendSystemMessage(
                    Component.literal("クエストを受諾しました！依頼書を受け取ってください。")
                            .withStyle(ChatFormatting.GREEN));
        });
    }
}
