/*
 * Exercises accepting, removing, posting and delivering quests the way a client would: by pressing
 * screen buttons, by sending payloads as the current client player, or by using the receipt. Each
 * case checks the board's slots, the player's inventory and experience, and the latest chat
 * message. Positions moved away from the board show that requests from too far away are dropped
 * without a message, and slot 60 is used as an index past the board's 60 slots.
 */
package com.yourname.renriquestboard;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.renriquestboard.gui.QuestBoardScreen;
import com.yourname.renriquestboard.item.QuestReceiptItem;
import com.yourname.renriquestboard.network.packet.AcceptQuestPacket;
import com.yourname.renriquestboard.network.packet.DeliverQuestPacket;
import com.yourname.renriquestboard.network.packet.PostQuestPacket;
import com.yourname.renriquestboard.network.packet.RemoveQuestPacket;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Accepting, removing, posting and delivering, sent from the client as the screen and the receipt send them. */
class PacketTest {

    private final TestHost host = new TestHost();
    private final ServerPlayer alice = host.player;
    /**
     * The player's live main-inventory list, so each set call below changes what the server-side
     * handlers see.
     */
    private final List<ItemStack> inv = alice.getInventory().items;

    private static CompoundTag data(ItemStack stack) {
        // Reads the custom data stored on a stack; the stack must carry that data, such as a
        // receipt from accepting.
        return stack.get(DataComponents.CUSTOM_DATA).copyTag();
    }

    private String lastMessage() {
        // Assumes at least one message has arrived; with none, the index would be -1 and the call
        // would throw.
        return alice.messages.get(alice.messages.size() - 1);
    }

    private void accept(int index) {
        // Sent as whichever player is currently set as the client player.
        PacketDistributor.sendToServer(new AcceptQuestPacket(TestHost.BOARD_POS, index));
    }

    /** Right-clicks the receipt in the main hand, client side. */
    private InteractionResult useReceipt() {
        ItemStack receipt = alice.getMainHandItem();
        // Uses the client level, so this runs the receipt's client-side use path.
        return receipt.getItem().use(Minecraft.getInstance().level, alice, InteractionHand.MAIN_HAND).getResult();
    }

    @Test
    void acceptFromTheScreenMarksTheQuestAndGivesAReceipt() {
        QuestData q = host.put(9, TestHost.mobQuest("minecraft:zombie", 3));
        QuestBoardScreen s = host.openBoard();
        TestHost.clickRow(s, 0);
        // The row is selected first so that the accept button acts on that quest.
        TestHost.press(s, TestHost.button(s, "受諾する"));

        assertTrue(q.isAccepted());
        assertEquals("Alice", q.getAcceptorName());
        // Accepting closes the screen.
        assertNull(Minecraft.getInstance().screen);
        CompoundTag tag = data(inv.get(0));
        // The receipt records the quest id, the acceptor, the target mob, an empty delivery name
        // for a kill quest, slot 9, the required count, progress 0 and the board's y of 64.
        assertEquals(List.of(q.getQuestId(), "Alice", "minecraft:zombie", "", 9, 3, 0, 64),
                List.of(tag.getString("questId"), tag.getString("acceptorName"), tag.getString("targetMobId"),
                        tag.getString("deliveryName"), tag.getInt("questIndex"), tag.getInt("requiredAmount"),
                        tag.getInt("currentAmount"), tag.getInt("boardY")));
        assertEquals("クエストを受諾しました！依頼書を受け取ってください。", lastMessage());
    }

    @Test
    void acceptRefusesOwnAcceptedCompletedAndMissingQuests() {
        host.put(1, TestHost.itemQuest("minecraft:coal", 4)).setPosterName("Alice");
        host.put(2, TestHost.itemQuest("minecraft:coal", 4)).setAccepted(true);
        host.put(3, TestHost.itemQuest("minecraft:coal", 4)).setCompleted(true);
        // A quest the player posted is refused with its own message, separate from the general
        // refusal checked next.
        accept(1);
        assertEquals("自分のクエストは受諾できません", lastMessage());
        // Slot 2 is already accepted, slot 3 is completed, and slot 60 lies past the last slot,
        // 59; all three get the same refusal.
        for (int i : new int[] {2, 3, 60}) {
            accept(i);
            assertEquals("このクエストは受諾できません", lastMessage());
        }
        // None of the refusals gives a receipt.
        assertTrue(inv.stream().allMatch(ItemStack::isEmpty));

        // With a full inventory the receipt is dropped.
        for (int i = 0; i < 36; i++) inv.set(i, TestHost.stack("minecraft:coal", 1));
        accept(4);
        assertInstanceOf(QuestReceiptItem.class, alice.dropped.get(0).getItem());
    }

    @Test
    void removeIsForThePosterOrAnOperator() {
        ServerPlayer bob = host.addPlayer("Bob");
        QuestData posted = host.put(0, TestHost.itemQuest("minecraft:coal", 4));
        posted.setPosterName("Alice");
        QuestBoardScreen s = host.openBoard();
        TestHost.clickRow(s, 0);
        TestHost.press(s, TestHost.button(s, "削除する"));
        QuestData replacement = host.board.getQuest(0);
        // Removing replaces the quest in the same slot with a new one that has a different id.
        assertNotEquals(posted.getQuestId(), replacement.getQuestId());
        assertEquals(0, replacement.getBoardIndex());
        assertEquals("クエストを削除しました", lastMessage());

        Minecraft.getInstance().player = bob;
        // The second player is neither the poster of slot 1 nor an operator, so the request is
        // refused and slot 1 is left alone.
        PacketDistributor.sendToServer(new RemoveQuestPacket(TestHost.BOARD_POS, 1));
        assertEquals("自分が投稿したクエストのみ削除できます", bob.messages.get(0));
        QuestData kept = host.board.getQuest(1);
        bob.setPermissionLevel(2);
        // Permission level 2 allows removing a quest posted by someone else, so slot 1 now holds a
        // different object.
        PacketDistributor.sendToServer(new RemoveQuestPacket(TestHost.BOARD_POS, 1));
        assertNotSame(kept, host.board.getQuest(1));
        bob.setPermissionLevel(0);

        bob.setPos(40, 64, 40);
        // The far position makes the server ignore the request without a reply, so the message
        // count stays at the refusal plus the removal notice.
        PacketDistributor.sendToServer(new RemoveQuestPacket(TestHost.BOARD_POS, 0));
        assertEquals(2, bob.messages.size());
    }

    @Test
    void postFillsTheFirstCompletedSlotOrSaysWhy() {
        inv.set(5, TestHost.stack("minecraft:emerald", 2));
        // At this point no slot is completed, so there is nowhere to post.
        PacketDistributor.sendToServer(new PostQuestPacket(TestHost.BOARD_POS, "diamond", 3, "emerald", 2));
        assertEquals("掲示板がいっぱいです (最大9件)", lastMessage());
        host.board.getQuest(9).setCompleted(true);
        // Two completed slots are made available; the post further down lands in slot 9, the first
        // of them.
        host.board.getQuest(30).setCompleted(true);

        // Each row is an item, an amount, a reward id and the expected refusal: a zero amount, an
        // unregistered item, and an id with characters a resource location cannot hold.
        String[][] bad = {{"diamond", "0", "emerald", "数量が無効です"},
                {"minecraft:nothing", "3", "emerald", "納品物のアイテムIDが無効です: minecraft:nothing"},
                {"diamond", "3", "Bad Id", "報酬のアイテムIDが無効です: Bad Id"}};
        for (String[] b : bad) {
            PacketDistributor.sendToServer(new PostQuestPacket(TestHost.BOARD_POS, b[0], Integer.parseInt(b[1]), b[2], 2));
            assertEquals(b[3], lastMessage());
        }
        alice.setPos(30, 64, 30);
        PacketDistributor.sendToServer(new PostQuestPacket(TestHost.BOARD_POS, "diamond", 3, "emerald", 2));
        // Posting from the far position is dropped silently, so the count stays at the full-board
        // refusal plus the three invalid-input refusals.
        assertEquals(4, alice.messages.size());
        assertTrue(host.board.getQuest(9).isCompleted());

        alice.setPos(0.5, 64, 2.5);
        inv.set(5, TestHost.stack("minecraft:emerald", 1));
        PacketDistributor.sendToServer(new PostQuestPacket(TestHost.BOARD_POS, "diamond", 3, "emerald", 2));
        // One emerald is fewer than the 2 offered, so the post is refused and slot 9 stays
        // completed.
        assertEquals("報酬のアイテムが足りません: emerald", lastMessage());
        assertTrue(host.board.getQuest(9).isCompleted());

        // The reward is taken from the poster and paid to whoever delivers.
        inv.set(6, TestHost.stack("minecraft:emerald", 2));
        PacketDistributor.sendToServer(new PostQuestPacket(TestHost.BOARD_POS, "diamond", 3, "emerald", 2));
        // Slot 5 holds 1 and slot 6 holds 2; the 2 emeralds are taken in slot order, leaving 0 in
        // slot 5 and 1 in slot 6.
        assertEquals(List.of(0, 1), List.of(inv.get(5).getCount(), inv.get(6).getCount()));
        QuestData q = host.board.getQuest(9);
        // The posted quest keeps the ids exactly as typed, without a namespace, records the poster
        // and slot 9, and is no longer completed.
        assertEquals(List.of("Alice", "diamond", 3, "emerald", 2, 9, false),
                List.of(q.getPosterName(), q.getDeliveryItemId(), q.getRequiredAmount(), q.getRewardItemId(),
                        q.getRewardAmount(), q.getBoardIndex(), q.isCompleted()));
        assertEquals("クエストを掲示板に貼り出しました！", lastMessage());

        ServerPlayer bob = host.addPlayer("Bob");
        Minecraft.getInstance().player = bob;
        accept(9);
        bob.getInventory().items.set(1, TestHost.stack("minecraft:diamond", 3));
        // The second player holds the receipt from accepting slot 9 in the main hand, and the 3
        // diamonds in slot 1 fulfil the quest.
        bob.getMainHandItem().getItem().use(Minecraft.getInstance().level, bob, InteractionHand.MAIN_HAND);
        ItemStack paid = bob.getInventory().items.get(1);
        assertSame(TestHost.stack("minecraft:emerald", 1).getItem(), paid.getItem());
        // The poster's 2 emeralds are paid out and end up in slot 1, where the delivered diamonds
        // were.
        assertEquals(2, paid.getCount());
    }

    @Test
    void deliverItemsTakesThemAndPaysXp() {
        QuestData q = host.put(4, TestHost.itemQuest("minecraft:iron_ingot", 8));
        accept(4);
        inv.set(1, TestHost.stack("minecraft:iron_ingot", 5));
        assertEquals(InteractionResult.SUCCESS, useReceipt());
        // Only 5 of the 8 ingots are held, so the delivery fails and reports 5/8.
        assertEquals("[納品] アイテムが足りません！ 5/8", lastMessage());
        assertEquals(5, data(inv.get(0)).getInt("currentAmount"));
        // A short delivery records progress on the receipt but takes no items.
        assertEquals(5, inv.get(1).getCount());

        inv.set(2, TestHost.stack("minecraft:iron_ingot", 5));
        useReceipt();
        // Slots 1 and 2 hold 5 + 5 = 10; 8 are taken in slot order (5 from slot 1, then 3 from
        // slot 2), leaving 2, and the receipt in slot 0 is used up.
        assertEquals(List.of(0, 0, 2), List.of(inv.get(0).getCount(), inv.get(1).getCount(), inv.get(2).getCount()));
        assertTrue(alice.totalExperience >= 1 && alice.totalExperience <= 2);
        assertTrue(lastMessage().startsWith("[納品完了] +"));
        // After delivery the slot holds a new quest with a different id, not the old quest marked
        // as completed.
        assertNotEquals(q.getQuestId(), host.board.getQuest(4).getQuestId());
        assertFalse(host.board.getQuest(4).isCompleted());
    }

    @Test
    void deliverKillsPaysXpAndTheRewardItem() {
        host.put(4, TestHost.mobQuest("minecraft:zombie", 2));
        accept(4);
        useReceipt();
        // No kills yet, so the receipt reports 0 of the 2 required.
        assertEquals("[納品] 討伐数が足りません！ 0/2体", lastMessage());
        // Each kill is credited to the player who accepted the quest.
        host.kill("minecraft:zombie", alice, alice);
        host.kill("minecraft:zombie", alice, alice);
        useReceipt();
        assertTrue(alice.totalExperience >= 2 && alice.totalExperience <= 3);
        assertSame(TestHost.stack("minecraft:emerald", 1).getItem(), inv.get(1).getItem());
        assertEquals(2, inv.get(1).getCount());
        // The reward item's name and count end the completion message.
        assertTrue(lastMessage().endsWith("＋ Emerald ×2"), lastMessage());
    }

    @Test
    void deliverRefusesWhatDoesNotMatch() {
        ServerPlayer bob = host.addPlayer("Bob");
        QuestData q = host.put(4, TestHost.itemQuest("minecraft:coal", 1));
        accept(4);
        inv.set(1, TestHost.stack("minecraft:coal", 5));
        String id = q.getQuestId();
        // The first case points the receipt at a position with no board, and the second sends an
        // id that differs from the quest in slot 4.
        Object[][] cases = {{new DeliverQuestPacket(id, 9, 64, 9, 4), "[納品] 掲示板が見つかりません！"},
                {new DeliverQuestPacket("other", 0, 64, 0, 4), "[納品] 依頼書と掲示板のクエストが一致しません"}};
        for (Object[] c : cases) {
            PacketDistributor.sendToServer((DeliverQuestPacket) c[0]);
            assertEquals(c[1], lastMessage());
        }
        // Selecting slot 1 puts the coal, not the receipt, in the main hand, so the delivery is
        // refused.
        alice.getInventory().selected = 1;
        PacketDistributor.sendToServer(new DeliverQuestPacket(id, 0, 64, 0, 4));
        assertEquals("[納品] 依頼書を手に持ってください！", lastMessage());
        alice.getInventory().selected = 0;

        // Someone else's receipt: refused on the client for its holder, and on the server.
        bob.getInventory().items.set(0, inv.get(0));
        Minecraft.getInstance().player = bob;
        // Using another player's receipt fails on the client before any payload is sent.
        assertEquals(InteractionResult.FAIL, bob.getMainHandItem().getItem()
                .use(Minecraft.getInstance().level, bob, InteractionHand.MAIN_HAND).getResult());
        assertEquals("この依頼書はあなたのものではありません", bob.messages.get(0));
        // A payload sent directly is also refused by the server, which checks ownership on its
        // own.
        PacketDistributor.sendToServer(new DeliverQuestPacket(id, 0, 64, 0, 4));
        assertEquals("[納品] あなたのクエストではありません", bob.messages.get(1));
        Minecraft.getInstance().player = alice;

        q.setCompleted(true);
        // An already completed quest is refused: the 5 coal stay in slot 1 and no experience is
        // given.
        useReceipt();
        assertEquals("[納品] このクエストは既に完了しています", lastMessage());
        assertEquals(5, inv.get(1).getCount());
        assertEquals(0, alice.totalExperience);
    }
}
