/*
 * Sends a player's request to post a delivery quest from the client to a quest board on the
 * server. The codec moves the five fields in declaration order. The handler runs on the main
 * thread and checks, in this order, reach, the board, the amounts, both item ids and the reward
 * stock, stopping with a red chat message at the first failure. The reward is taken from the
 * poster only after the board accepts the quest.
 */
package com.yourname.renriquestboard.network.packet;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** クライアント→サーバー: クエスト投稿リクエスト */
public record PostQuestPacket(
        BlockPos boardPos,
        String deliveryItemId,
        int requiredAmount,
        String rewardItemId,
        int rewardAmount
) implements CustomPacketPayload{

    /**
     * Id that payload registration and dispatch use to match this packet; client and server must
     * agree on this namespace and path.
     */
    public static final Type<PostQuestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("renrisquest", "post_quest"));

    public static final StreamCodec<FriendlyByteBuf, PostQuestPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        // The writer and the reader must keep the same field order and types;
                        // swapping any two would misread every later field.
                        buf.writeBlockPos(pkt.boardPos);
                        buf.writeUtf(pkt.deliveryItemId);
                        buf.writeInt(pkt.requiredAmount);
                        buf.writeUtf(pkt.rewardItemId);
                        buf.writeInt(pkt.rewardAmount);
                    },
                    buf -> new PostQuestPacket(
                            buf.readBlockPos(),
                            buf.readUtf(),
                            buf.readInt(),
                            buf.readUtf(),
                            buf.readInt()
                    )
            );

    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(PostQuestPacket pkt, IPayloadContext ctx) {
        // Block entity and inventory access waits for the main server thread, because payload
        // handlers may run on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            // Drops requests for boards beyond the player's block interaction range plus one block
            // of slack.
            if (!player.canInteractWithBlock(pkt.boardPos, 1.0)) return;
            BlockEntity blockEntity = player.level().getBlockEntity(pkt.boardPos);
            if (!(blockEntity instanceof QuestBoardBlockEntity be)) return;

            // 数量の妥当性チェック
            if (pkt.requiredAmount() <= 0 || pkt.rewardAmount() <= 0) {
                player.sendSystemMessage(Component.literal("数量が無効です")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            // Item IDの妥当性チェック
            Optional<Item> deliveryOpt = resolveItem(pkt.deliveryItemId);
            Optional<Item> rewardOpt = resolveItem(pkt.rewardItemId);

            // Delivery is checked before reward, so when both ids are bad only the delivery error
            // is shown.
            if (deliveryOpt.isEmpty()) {
                player.sendSystemMessage(Component.literal("納品物のアイテムIDが無効です: " + pkt.deliveryItemId)
                        .withStyle(ChatFormatting.RED));
                return;
            }
            if (rewardOpt.isEmpty()) {
                player.sendSystemMessage(Component.literal("報酬のアイテムIDが無効です: " + pkt.rewardItemId)
                        .withStyle(ChatFormatting.RED));
                return;
            }

            // A one-item stack of the reward kind, used as the template for counting and removing;
            // the amount comes from rewardAmount.
            ItemStack rewardStack = new ItemStack(rewardOpt.get());
            // 報酬は投稿者の手持ちから預かる（貼り出せたときだけ取り出す）
            if (DeliverQuestPacket.countItem(player, rewardStack) < pkt.rewardAmount()) {
                player.sendSystemMessage(Component.literal("報酬のアイテムが足りません: " + pkt.rewardItemId)
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // The quest stores both ids exactly as sent, so an id typed as "stone" is kept without
            // the "minecraft:" prefix that resolveItem added for lookup.
            QuestData quest = new QuestData();
            quest.setPosterName(player.getName().getString());
            quest.setRequiredAmount(pkt.requiredAmount());
            quest.setRewardAmount(pkt.rewardAmount());
            quest.setDeliveryItemId(pkt.deliveryItemId());
            quest.setRewardItemId(pkt.rewardItemId());

            if (!be.addQuest(quest)) {
                player.sendSystemMessage(Component.literal("掲示板がいっぱいです (最大9件)")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // Reached only when addQuest returned true, so a full board never gets here and the
            // poster keeps their items.
            DeliverQuestPacket.removeItems(player, rewardStack, pkt.rewardAmount());

            player.sendSystemMessage(Component.literal("クエストを掲示板に貼り出しました！")
                    .withStyle(ChatFormatting.GREEN));
        });
    }

    /**
     * Turns a typed id into a registered item: "stone" becomes "minecraft:stone", and "mymod:gem"
     * is left as it is. tryParse gives null for text that is not a valid resource location, such
     * as uppercase letters. containsKey is checked before get because the item registry's get
     * falls back to air for unknown keys.
     */
    private static Optional<Item> resolveItem(String id) {
        // "minecraft:xxx" 形式でなければ "minecraft:" 補完
        String normalized = id.contains(":") ? id : "minecraft:" + id;
        ResourceLocation loc = ResourceLocation.tryParse(normalized);
        if (loc == null) return Optional.empty();
        if (!BuiltInRegistries.ITEM.containsKey(loc)) return Optional.empty();
        return Optional.of(BuiltInRegistries.ITEM.get(loc));
    }
}
