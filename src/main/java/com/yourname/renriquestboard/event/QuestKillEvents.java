/*
 * Counts server-side kills toward kill-quest receipts: when a living entity dies and a server
 * player is credited, every receipt in that player's main inventory whose targetMobId matches the
 * victim's registry id gains one kill. The player then gets a progress or completion chat message.
 */
package com.yourname.renriquestboard.event;

import com.yourname.renriquestboard.item.QuestReceiptItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber(modid = "renrisquest")
public class QuestKillEvents {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;

        Player killer = resolveKillerPlayer(event);
        if (!(killer instanceof ServerPlayer player)) return;

        // The registry id in namespace:path text form, compared exactly with each receipt's
        // targetMobId.
        String victimId = victim.getType().builtInRegistryHolder().key().location().toString();

        for (ItemStack stack : player.getInventory().items) {
            if (!(stack.getItem() instanceof QuestReceiptItem)) continue;
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data == null) continue;
            CompoundTag tag = data.copyTag();

            String targetMobId = tag.getString("targetMobId");
            // Receipts with no target read as an empty string and are skipped, as are receipts for
            // other mobs.
            if (targetMobId.isEmpty() || !targetMobId.equals(victimId)) continue;

            int required = tag.getInt("requiredAmount");
            int current  = tag.getInt("currentAmount");
            // Finished receipts stop counting; a missing requiredAmount reads as 0, so such a
            // receipt never counts.
            if (current >= required) continue;

            current++;
            tag.putInt("currentAmount", current);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

            // Example: with required 10, current going from 9 to 10 sends the completion message;
            // several matching receipts each advance on the same kill.
            if (current >= required) {
                player.sendSystemMessage(
                        Component.literal("§a[討伐完了] §e" + current + "/" + required + " §7討伐数を達成しました！紙を右クリックして報酬を受け取ってください"));
            } else {
                player.sendSystemMessage(
                        Component.literal("§7[討伐] §f" + current + "/" + required));
            }
        }
    }

    private static Player resolveKillerPlayer(LivingDeathEvent event) {
        DamageSource source = event.getSource();
        // The credited attacker is checked first, and the direct entity only when no player is
        // credited.
        if (source.getEntity() instanceof Player player) return player;
        if (source.getDirectEntity() instanceof Player directPlayer) return directPlayer;
        return null;
    }
}
