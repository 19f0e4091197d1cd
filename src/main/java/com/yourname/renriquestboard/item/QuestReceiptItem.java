/*
 * Defines the one-per-stack receipt item given to a player who accepts a board quest, with all
 * quest state kept as a CompoundTag in the stack's custom-data component. create writes that tag
 * on the server, and use, appendHoverText and getName read it back through getOrCreateData. Using
 * the receipt on the client checks the holder's name against the stored acceptor, then sends a
 * DeliverQuestPacket with the quest id, board position and index, and leaves all checks and
 * rewards to the server. The tooltip shows the acceptor, the delivery item and a current/required
 * counter coloured by progress.
 */
package com.yourname.renriquestboard.item;

import com.yourname.renriquestboard.network.packet.DeliverQuestPacket;
import com.yourname.renriquestboard.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 依頼書アイテム
 *
 * 掲示板でクエストを受諾した後に出現するアイテム。
 * 依頼書をホットバーに持った状態で「使う」操作をすると、
 * DeliverQuestPacket をサーバーに送信して納品処理を開始する。
 */
public class QuestReceiptItem extends Item {

    public QuestReceiptItem(Properties props) {
        // stacksTo(1) is applied on top of whatever properties are passed in, so each receipt
        // stack carries exactly one quest's data.
        super(props.stacksTo(1));
    }

    // ─────────────────────────────────────────
    // NBT ユーティリティ
    // ─────────────────────────────────────────

    private static CompoundTag getOrCreateData(ItemStack stack) {
        // copyTag hands back a copy, so edits to the returned tag reach the stack only after
        // saveData writes them back; a stack with no component gets a fresh empty tag, whose
        // getString and getInt reads yield empty strings and zero.
        CustomData d = stack.get(DataComponents.CUSTOM_DATA);
        return d != null ? d.copyTag() : new CompoundTag();
    }

    private static void saveData(ItemStack stack, CompoundTag tag) {
        // Replaces the whole custom-data component with the given tag, so callers must pass the
        // full tag rather than only the changed keys.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * 受諾後にサーバー側から呼び出して依頼書を生成する
     */
    public static ItemStack create(String questId, int bx, int by, int bz,
                                   int questIndex, String acceptorName,
                                   String deliveryItemId, int requiredAmount,
                                   String targetMobId) {
        // currentAmount starts at 0, and a null targetMobId is stored as an empty string so that a
        // null is never written into the tag.
        ItemStack stack = new ItemStack(ModItems.QUEST_RECEIPT.get());
        CompoundTag tag = new CompoundTag();
        tag.putString("questId",        questId);
        tag.putInt("boardX",            bx);
        tag.putInt("boardY",            by);
        tag.putInt("boardZ",            bz);
        tag.putInt("questIndex",        questIndex);
        tag.putString("acceptorName",   acceptorName);
        // The delivery item id is stored under the key "deliveryName", which appendHoverText reads
        // back and parses as a resource location.
        tag.putString("deliveryName",   deliveryItemId);
        tag.putInt("requiredAmount",    requiredAmount);
        tag.putInt("currentAmount",     0);
        tag.putString("targetMobId",    targetMobId == null ? "" : targetMobId);
        saveData(stack, tag);
        return stack;
    }

    // ─────────────────────────────────────────
    // 右クリック：納品処理開始
    // ─────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only the client runs the owner check and sends the packet; on the server the method
        // falls straight through to sidedSuccess, so delivery happens once, through
        // DeliverQuestPacket.handle.
        if (level.isClientSide) {
            CompoundTag tag = getOrCreateData(stack);
            String acceptorName = tag.getString("acceptorName");

            // 受諾者以外は操作不可
            if (!player.getName().getString().equals(acceptorName)) {
                // The check compares plain name strings, matching how AcceptQuestPacket stored
                // acceptorName when it created the receipt.
                player.sendSystemMessage(
                        Component.translatable("item.questboard.receipt.not_owner")
                                .withStyle(ChatFormatting.RED));
                // fail leaves the stack as it is and sends no packet.
                return InteractionResultHolder.fail(stack);
            }

            // ★ 右クリックした瞬間にサーバーへ納品パケットを送信
            PacketDistributor.sendToServer(new DeliverQuestPacket(
                    tag.getString("questId"),
                    tag.getInt("boardX"),
                    tag.getInt("boardY"),
                    tag.getInt("boardZ"),
                    tag.getInt("questIndex")));
        }

        // sidedSuccess reports success on the client and consume on the server; the stack is not
        // shrunk here, because DeliverQuestPacket shrinks it only after a successful delivery.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    // ─────────────────────────────────────────
    // ツールチップ
    // ─────────────────────────────────────────

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx,
                                List<Component> lines, TooltipFlag flag) {
        CompoundTag tag = getOrCreateData(stack);

        String acceptor  = tag.getString("acceptorName");
        String deliveryId = tag.getString("deliveryName");
        // tryParse returns null for a malformed id instead of throwing, so a bad stored string
        // cannot break the tooltip.
        ResourceLocation deliveryLoc = ResourceLocation.tryParse(deliveryId);
        // 納品アイテムの表示名を取得（未登録なら "???"）
        Component deliveryDisplay;
        // containsKey sends ids that parse but are not registered to "???" instead of letting them
        // resolve to the registry's default entry.
        if (deliveryLoc != null && BuiltInRegistries.ITEM.containsKey(deliveryLoc)) {
            // A throwaway one-item stack is built only to get the item's localized hover name.
            deliveryDisplay = new ItemStack(BuiltInRegistries.ITEM.get(deliveryLoc)).getHoverName();
        } else {
            deliveryDisplay = Component.literal("???");
        }

        // Both counts read as 0 when their keys are missing.
        int required = tag.getInt("requiredAmount");
        int current  = tag.getInt("currentAmount");

        lines.add(Component.translatable("item.questboard.receipt.acceptor", 
            Component.literal(acceptor).withStyle(ChatFormatting.YELLOW))
            .withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("item.questboard.receipt.delivery", 
            deliveryDisplay.copy().withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
            .withStyle(ChatFormatting.GRAY));

        // Example: current 3 with required 5 shows a red "3/5", and current 5 shows green; a stack
        // with no data shows a green "0/0", since 0 >= 0.
        ChatFormatting progressColor = current >= required ? ChatFormatting.GREEN : ChatFormatting.RED;
        lines.add(Component.translatable("item.questboard.receipt.progress",
                Component.literal(current + "/" + required).withStyle(progressColor))
            .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public Component getName(ItemStack stack) {
        CompoundTag tag = getOrCreateData(stack);
        // Stacks whose data lacks acceptorName, such as ones never passed through create, fall
        // back to the registered item name.
        if (tag.contains("acceptorName")) {
            return Component.translatable("item.questboard.receipt.named", tag.getString("acceptorName"));
        }
        return super.getName(stack);
    }
}
