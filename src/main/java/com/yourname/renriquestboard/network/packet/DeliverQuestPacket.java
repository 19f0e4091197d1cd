/*
 * Carries the quest id, board coordinates and quest index read from a receipt, and on the server
 * decides whether the sender may complete that quest. handle checks, in order, that a board
 * exists, the quest is open, its id matches, the sender is the acceptor and a matching receipt is
 * held in either hand. Mob quests pass on the kill count stored in the receipt, while other quests
 * count matching items in the main inventory and remove the required number. XP and an optional
 * reward-item copy follow, then the receipt is consumed and the quest is marked completed and
 * removed from the board.
 */
package com.yourname.renriquestboard.network.packet;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.item.QuestReceiptItem;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 納品パケット
 * クライアント → サーバー
 *
 * 依頼書を手に持って使用すると送信される。
 */
public record DeliverQuestPacket(
        String questId,
        int boardX, int boardY, int boardZ,
        int questIndex
) implements CustomPacketPayload {

    /**
     * One generator is shared by every delivery for the XP reward roll.
     */
    private static final Random RANDOM = new Random();

    public static final Type<DeliverQuestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("renrisquest", "deliver_quest"));

    /**
     * Fields go over the wire in declaration order (the UTF quest id, then three coordinates and
     * the index as ints), and the decoder reads them back in that same order into the record
     * constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, DeliverQuestPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeUtf(pkt.questId);
                        buf.writeInt(pkt.boardX);
                        buf.writeInt(pkt.boardY);
                        buf.writeInt(pkt.boardZ);
                        buf.writeInt(pkt.questIndex);
                    },
                    buf -> new DeliverQuestPacket(
                            buf.readUtf(), buf.readInt(), buf.readInt(),
                            buf.readInt(), buf.readInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeliverQuestPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            var player = (ServerPlayer) ctx.player();
            // The coordinates arrive as three ints rather than a BlockPos, matching how the
            // receipt stores them.
            BlockPos pos = new BlockPos(pkt.boardX, pkt.boardY, pkt.boardZ);
            BlockEntity be = player.level().getBlockEntity(pos);
            if (!(be instanceof QuestBoardBlockEntity board)) {
                send(player, "§c[納品] 掲示板が見つかりません！");
                return;
            }

            QuestData quest = board.getQuest(pkt.questIndex);
            // A null quest gets the same already-completed message.
            if (quest == null || quest.isCompleted()) {
                send(player, "§c[納品] このクエストは既に完了しています");
                return;
            }

            // 依頼書のクエストと掲示板のクエストが一致しなければ納品不可
            if (!pkt.questId.equals(quest.getQuestId())) {
                send(player, "§c[納品] 依頼書と掲示板のクエストが一致しません");
                return;
            }

            // 受諾者本人以外は納品不可
            if (!player.getName().getString().equals(quest.getAcceptorName())) {
                send(player, "§c[納品] あなたのクエストではありません");
                return;
            }

            // 手に持っている依頼書アイテムを探す
            ItemStack receipt = findReceipt(player, pkt.questId);
            // The receipt must be in the main hand or offhand and carry this packet's questId; a
            // receipt for a different quest in hand does not count.
            if (receipt.isEmpty()) {
                send(player, "§c[納品] 依頼書を手に持ってください！");
                return;
            }

            // -----------------------------------------------
            // 納品処理
            // -----------------------------------------------
            boolean isMob = quest.getQuestType() == QuestData.QuestType.MOB;
            int required = quest.getRequiredAmount();

            if (isMob) {
                // Mob progress is read from the receipt's currentAmount and not recomputed here;
                // example: currentAmount 7 with required 10 replies "7/10体" and stops.
                CompoundTag data = getData(receipt);
                int kills = data.getInt("currentAmount");
                if (kills < required) {
                    send(player, "§c[納品] 討伐数が足りません！ " + kills + "/" + required + "体");
                    return;
                }
            } else {
                // Example: stacks of 32 and 10 of the delivery item with required 40 give a count
                // of 42, so the check passes and 40 are removed.
                int count = countItem(player, quest.getDeliveryItem());
                if (count < required) {
                    // On a shortfall the receipt's counter is set to the current count, so its
                    // tooltip shows the latest progress, and no items are taken.
                    updateProgress(receipt, count);
                    send(player, "§c[納品] アイテムが足りません！ " + count + "/" + required);
                    return;
                }
                // Removal runs only after the count showed enough items over the same slots, so
                // removeItems takes the full required amount.
                removeItems(player, quest.getDeliveryItem(), required);
            }

            // -----------------------------------------------
            // 報酬
            // -----------------------------------------------
            int xp = quest.rollXpReward(RANDOM);
            // XP is granted on every successful delivery, before any item reward.
            player.giveExperiencePoints(xp);

            // 討伐の報酬も、投稿者が預けた報酬も、ここで渡す
            if (!quest.getRewardItem().isEmpty()) {
                // The reward is copied so the quest's stored stack is left unchanged, and its
                // count comes from getRewardAmount, not from the stored stack.
                ItemStack reward = quest.getRewardItem().copy();
                reward.setCount(quest.getRewardAmount());
                // A reward that does not fit is dropped into the world by the player.
                if (!player.addItem(reward)) player.drop(reward, false);
                player.sendSystemMessage(
                        Component.literal("§a[納品完了] §e+" + xp + " XP §7＋ ")
                                .append(Component.literal(reward.getDisplayName().getString() + " ×" + quest.getRewardAmount())
                                        .withStyle(ChatFormatting.GOLD)));
            } else {
                player.sendSystemMessage(
                        Component.literal("§a[納品完了] §e+" + xp + " XP §7を獲得しました！"));
            }

            // 依頼書消費
            receipt.shrink(1);

            // 掲示板から削除
            quest.setCompleted(true);
            // The completed flag is written back through the board before removeQuest drops the
            // entry at this index.
            board.updateQuest(pkt.questIndex, quest);
            board.removeQuest(pkt.questIndex);
        });
    }

    private static void send(ServerPlayer p, String msg) {
        // Messages carry legacy § formatting codes inline instead of styled components.
        p.sendSystemMessage(Component.literal(msg));
    }

    private static ItemStack findReceipt(
            ServerPlayer player, String questId) {
        // Only the two hands are searched, main hand first, and the live held stack is returned,
        // so shrinking it later removes the receipt from that hand.
        for (ItemStack s : new ItemStack[]{
                player.getMainHandItem(), player.getOffhandItem()}) {
            if (s.getItem() instanceof QuestReceiptItem) {
                CustomData d = s.get(
                        DataComponents.CUSTOM_DATA);
                // A receipt without custom data is skipped.
                if (d != null && questId.equals(d.copyTag().getString("questId"))) return s;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns a copy, as QuestReceiptItem.getOrCreateData does, so changes must be stored again,
     * as updateProgress does.
     */
    private static CompoundTag getData(ItemStack s) {
        CustomData d = s.get(
                DataComponents.CUSTOM_DATA);
        return d != null ? d.copyTag() : new CompoundTag();
    }

    /**
     * Copies the whole tag, overwrites only currentAmount and stores it again, so the receipt's
     * other fields are kept.
     */
    private static void updateProgress(ItemStack r, int cur) {
        CompoundTag tag = getData(r);
        tag.putInt("currentAmount", cur);
        r.set(DataComponents.CUSTOM_DATA,
                CustomData.of(tag));
    }

    /**
     * Sums the counts of main-inventory stacks whose item matches target by item type only, since
     * isSameItem ignores components; armor and offhand slots are not in items and are not counted.
     */
    static int countItem(ServerPlayer p,
                                 ItemStack target) {
        int n = 0;
        for (ItemStack s : p.getInventory().items)
            if (ItemStack.isSameItem(s, target)) n += s.getCount();
        return n;
    }

    static void removeItems(ServerPlayer p,
                                    ItemStack target, int amount) {
        // Walks the same slots in order, taking min(count, remaining) from each; example: amount
        // 40 over stacks of 32 and 10 empties the first and leaves 2 in the second.
        int rem = amount;
        for (ItemStack s : p.getInventory().items) {
            // Stops once the amount is met so later matching stacks stay untouched; if fewer items
            // exist, it removes all it finds.
            if (rem <= 0) break;
            if (ItemStack.isSameItem(s, target)) {
                int t = Math.min(s.getCount(), rem);
                s.shrink(t); rem -= t;
            }
        }
    }
}
