/*
 * Drives the board's hourly refresh by ticking the test level, and checks saving and loading the
 * board's quest list. The time of the last refresh is moved back by saving the board, rewriting
 * lastRefreshTime and loading the tag again. The tests show that the refresh waits for a full hour
 * and then acts on the 20th tick, replaces only expired or completed slots, marks the receipt of a
 * replaced accepted quest as expired, and sends one block update that carries the new quest list.
 */
package com.yourname.renriquestboard;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.item.QuestReceiptItem;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The hourly refresh as the level ticks the board, and saving and loading the board. */
class RefreshAndSaveTest {

    private final TestHost host = new TestHost();

    private List<String> ids(QuestBoardBlockEntity board) {
        List<String> ids = new ArrayList<>();
        for (QuestData q : board.getQuests()) ids.add(q.getQuestId());
        return ids;
    }

    /** Saves the board with its last refresh the given time ago, and loads that back. */
    private void lastRefreshedAgo(long millis) {
        // Going through the board's own save format means only lastRefreshTime changes and every
        // other part of the board is kept.
        CompoundTag tag = host.board.saveWithoutMetadata(RegistryAccess.EMPTY);
        tag.putLong("lastRefreshTime", System.currentTimeMillis() - millis);
        host.board.loadWithComponents(tag, RegistryAccess.EMPTY);
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) host.level.tick();
    }

    @Test
    void afterAnHourExpiredAndCompletedSlotsGetNewQuests() {
        long hourAgo = System.currentTimeMillis() - 3_600_000L;
        // Slot 3 is expired, slot 45 completed and slot 21 accepted and expired; no other slot is
        // either.
        host.board.getQuest(3).setGeneratedTime(hourAgo);
        host.board.getQuest(45).setCompleted(true);
        QuestData accepted = host.board.getQuest(21);
        accepted.setAccepted(true);
        accepted.setGeneratedTime(hourAgo);
        // A receipt for the accepted quest in the player's inventory, so the refresh has something
        // to mark expired.
        ItemStack receipt = QuestReceiptItem.create(accepted.getQuestId(), 0, 64, 0, 21, "Alice", "", 3, "minecraft:zombie");
        host.player.getInventory().items.set(0, receipt);
        List<String> before = ids(host.board);

        // One second short of an hour, 40 ticks change nothing.
        lastRefreshedAgo(3_599_000L);
        tick(40);
        assertEquals(before, ids(host.board));

        lastRefreshedAgo(3_600_000L);
        // Exactly an hour: after 19 ticks nothing has changed yet, and the 20th tick refreshes.
        tick(19);
        assertEquals(before, ids(host.board));
        int updates = host.level.sentUpdates.size();
        tick(1);
        List<String> after = ids(host.board);
        for (int i = 0; i < 60; i++)
            assertEquals(i == 3 || i == 21 || i == 45, !before.get(i).equals(after.get(i)), "slot " + i);
        assertEquals(QuestData.QuestType.ITEM, host.board.getQuest(45).getQuestType());
        // The replacement quest carries its slot as board index, so a later accept reaches the
        // right slot.
        assertEquals(21, host.board.getQuest(21).getBoardIndex());
        CompoundTag tag = receipt.get(DataComponents.CUSTOM_DATA).copyTag();
        assertTrue(tag.getBoolean("expired"));
        assertEquals("依頼の期限が切れました", tag.getString("expiredReason"));
        // The refresh sends exactly one update, and its quests list (tag type 10, compounds)
        // equals what the board now saves.
        assertEquals(updates + 1, host.level.sentUpdates.size());
        assertEquals(host.board.saveWithoutMetadata(RegistryAccess.EMPTY).getList("quests", 10),
                host.level.sentUpdates.get(updates).getTag().getList("quests", 10));
    }

    @Test
    void savedBoardLoadsBackAndAnEmptyListKeepsTheGeneratedOnes() {
        host.board.getQuest(2).setAcceptorName("Alice");
        CompoundTag saved = host.board.saveWithoutMetadata(RegistryAccess.EMPTY);

        // A second level gets the same block, so the loaded entity starts with generated quests of
        // its own that the saved tag has to replace.
        Level other = new Level(false);
        BlockState state = host.board.getBlockState();
        other.setBlock(TestHost.BOARD_POS, state, 3);
        QuestBoardBlockEntity loaded = (QuestBoardBlockEntity) other.getBlockEntity(TestHost.BOARD_POS);
        loaded.loadWithComponents(saved, RegistryAccess.EMPTY);
        assertEquals(ids(host.board), ids(loaded));
        // Saving the loaded board gives back the same tag, the acceptor name included.
        assertEquals(saved, loaded.saveWithoutMetadata(RegistryAccess.EMPTY));

        other.setBlock(TestHost.BOARD_POS, state, 3);
        QuestBoardBlockEntity fresh = (QuestBoardBlockEntity) other.getBlockEntity(TestHost.BOARD_POS);
        List<String> generated = ids(fresh);
        CompoundTag empty = new CompoundTag();
        empty.put("quests", new ListTag());
        // An empty quests list leaves the generated quests in place rather than emptying the
        // board.
        fresh.loadWithComponents(empty, RegistryAccess.EMPTY);
        assertEquals(generated, ids(fresh));
    }
}
