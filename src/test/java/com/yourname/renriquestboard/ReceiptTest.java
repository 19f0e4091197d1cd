/*
 * Checks the quest receipt item: kill progress stored in its custom data, the chat lines sent to
 * its holder, and its tooltip and display name. Receipts are put into the test player's inventory,
 * and kills are posted as LivingDeathEvents through TestHost, so the mod's kill handler finds the
 * receipts as it would in game.
 */
package com.yourname.renriquestboard;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.renriquestboard.item.QuestReceiptItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** The receipt: kills counted on it, its tooltip and its name. */
class ReceiptTest {

    private final TestHost host = new TestHost();
    private final ServerPlayer alice = host.player;

    /**
     * Makes a receipt whose quest id is "q" plus the slot and puts it in that main inventory slot;
     * an empty delivery id makes a kill receipt, an empty mob id an item receipt.
     */
    private ItemStack receipt(int slot, String delivery, int required, String mob) {
        ItemStack r = QuestReceiptItem.create("q" + slot, 0, 64, 0, slot, "Alice", delivery, required, mob);
        alice.getInventory().items.set(slot, r);
        return r;
    }

    private static int kills(ItemStack r) {
        // The kill count is read straight from the currentAmount key of the receipt's custom data.
        return r.get(DataComponents.CUSTOM_DATA).copyTag().getInt("currentAmount");
    }

    @Test
    void playerKillsCountOnEveryMatchingUnfinishedReceipt() {
        ItemStack two = receipt(0, "", 2, "minecraft:zombie");
        ItemStack three = receipt(1, "", 3, "minecraft:zombie");
        ItemStack other = receipt(2, "", 3, "minecraft:skeleton");
        // An offhand receipt for the same mob; the check further down shows its count stays at 0.
        alice.getInventory().offhand.set(0, QuestReceiptItem.create("q9", 0, 64, 0, 9, "Alice", "", 3, "minecraft:zombie"));

        // One kill reaches both zombie receipts, and each sends its own progress line.
        host.kill("minecraft:zombie", alice, alice);
        assertEquals(List.of("[討伐] 1/2", "[討伐] 1/3"), alice.messages);
        // An arrow: the direct entity is the arrow, the causing one the archer.
        host.kill("minecraft:zombie", new Entity(null, host.level), alice);
        // The second kill completes the two-kill receipt, whose completion line is the third
        // message.
        assertEquals("[討伐完了] 2/2 討伐数を達成しました！紙を右クリックして報酬を受け取ってください", alice.messages.get(2));
        host.kill("minecraft:zombie", alice, alice);
        // The third kill leaves the finished receipt at 2 and raises the other to 3, so counting
        // stops at the required amount.
        assertEquals(List.of(2, 3, 0), List.of(kills(two), kills(three), kills(other)));
        assertEquals(0, kills(alice.getOffhandItem()));

        // Kills without a player behind them don't count.
        Entity zombie = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("zombie")).create(host.level);
        // A mob killing a mob, and a death with no source entities, change no count and send no
        // message; the five messages all come from the three player kills.
        host.kill("minecraft:skeleton", zombie, zombie);
        host.kill("minecraft:skeleton", null, null);
        assertEquals(0, kills(other));
        assertEquals(5, alice.messages.size());
    }

    @Test
    void tooltipAndNameComeFromTheLangFile() {
        ItemStack r = receipt(0, "minecraft:iron_ingot", 8, "");
        List<Component> lines = new ArrayList<>();
        r.getItem().appendHoverText(r, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // The tooltip lists the acceptor, the delivery item's display name and progress against
        // the required amount, in that order.
        assertEquals(List.of("受諾者: Alice", "納品物: Iron Ingot", "進捗: 0/8"),
                lines.stream().map(Component::getString).toList());
        assertEquals("Alice の依頼書", r.getHoverName().getString());

        ItemStack unknown = receipt(1, "", 1, "minecraft:zombie");
        lines.clear();
        unknown.getItem().appendHoverText(unknown, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // A receipt with no delivery item shows placeholder text on the delivery line.
        assertEquals("納品物: ???", lines.get(1).getString());
        // A bare receipt stack without custom data gets the plain name with no acceptor.
        assertEquals("依頼書", new ItemStack(unknown.getItem()).getHoverName().getString());
    }
}
