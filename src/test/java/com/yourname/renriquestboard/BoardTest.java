/*
 * Checks that constructing the mod registers its content, that a placed board fills 60 slots page
 * by page, and that right-clicking the board opens a menu carrying the four pages sorted by
 * maximum experience. Each test works on the board and player set up by its own host.
 */
package com.yourname.renriquestboard;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.renriquestboard.gui.QuestBoardMenu;
import com.yourname.renriquestboard.gui.QuestBoardScreen;
import com.yourname.renriquestboard.item.QuestReceiptItem;
import com.yourname.renriquestboard.network.packet.RemoveQuestPacket;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.network.PacketDistributor;

/** Starting the mod, and the board it places. */
class BoardTest {

    /**
     * JUnit creates a new instance for each test method by default, so each test starts from a
     * freshly built host and board.
     */
    private final TestHost host = new TestHost();

    private static ResourceLocation id(String path) {
        // Builds ids in the mod's namespace, such as renrisquest:quest_board.
        return ResourceLocation.fromNamespaceAndPath("renrisquest", path);
    }

    @Test
    void constructingTheModRegistersItsContent() {
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("quest_board")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("quest_board")));
        assertInstanceOf(QuestReceiptItem.class, BuiltInRegistries.ITEM.get(id("quest_receipt")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("quest_board")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("quest_board_menu")));
        // A registered payload goes through; the screen is registered for the menu (the board opens).
        PacketDistributor.sendToServer(new RemoveQuestPacket(new BlockPos(50, 0, 50), 0));
        // openBoard yields the screen that was opened, so this passes only if a screen is bound to
        // the board's menu type.
        assertInstanceOf(QuestBoardScreen.class, host.openBoard());
    }

    @Test
    void placedBoardFillsSixtySlotsByCategory() {
        List<QuestData> quests = host.board.getQuests();
        // 60 is the four page sizes added up: 20 + 20 + 10 + 10.
        assertEquals(60, quests.size());
        for (int i = 0; i < 60; i++) {
            QuestData q = quests.get(i);
            // Each quest's stored slot must equal its position in the list.
            assertEquals(i, q.getBoardIndex());
            // No mod adds monsters here, so the MOD slots hold vanilla kill quests.
            if (i >= 20 && i < 40) assertEquals(QuestData.QuestType.MOB, q.getQuestType());
            // Slots 40 to 59 hold the Create/Mekanism and food pages, and both only build delivery
            // quests.
            if (i >= 40) assertEquals(QuestData.QuestType.ITEM, q.getQuestType());
        }
    }

    @Test
    void rightClickOpensTheFourPagesSortedByDifficulty() {
        // Registers one monster outside the minecraft namespace before the board is opened,
        // because the pool size is counted at the moment the menu is opened.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("othermod", "ghoul"),
                new EntityType<>(LivingEntity::new, MobCategory.MONSTER));
        QuestBoardMenu menu = host.openBoard().getMenu();

        // The page sizes arrive unchanged: 20 vanilla, 20 modded, 10 Create/Mekanism and 10 food.
        assertEquals(List.of(20, 20, 10, 10), List.of(menu.getVanillaQuests().size(), menu.getModdedQuests().size(),
                menu.getCMQuests().size(), menu.getFoodQuests().size()));
        assertEquals(1, menu.getModdedMobPoolSize());
        assertEquals(TestHost.BOARD_POS, menu.getBoardPos());
        for (int page = 0; page < 4; page++) {
            List<QuestData> qs = menu.getPageQuests(page);
            // Only neighbouring pairs are compared with <=, so quests with equal maximum
            // experience may appear in either order.
            for (int i = 1; i < qs.size(); i++)
                assertTrue(qs.get(i - 1).getRewardXpMax() <= qs.get(i).getRewardXpMax());
        }
        // Only quest ids are compared, so this holds whether or not the menu's food list holds the
        // same objects as the board's list.
        assertEquals(host.board.getFoodQuests().get(0).getQuestId(), menu.getFoodQuests().get(0).getQuestId());
        // The player's open container and the screen's menu must share the registered menu type.
        assertSame(host.player.containerMenu.getType(), menu.getType());
    }
}
