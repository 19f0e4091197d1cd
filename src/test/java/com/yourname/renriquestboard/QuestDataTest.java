/*
 * Checks the quest model on its own: item id lookup, the XP roll range, rank order, the one-hour
 * expiry, NBT round trips, the page generators and the mob and item pools. Each test draws from a
 * Random seeded with 3, so every generated quest and roll repeats from run to run. Some tests
 * change shared state by registering entity types or items or by stopping the server, so the
 * checks made before those changes have to come first within their test.
 */
package com.yourname.renriquestboard;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.renriquestboard.quest.QuestData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** The quest model's rules that the board, the packets and the screen rest on. */
class QuestDataTest {

    /**
     * Never read by name; it is built for its constructor, which starts a server and sets up a
     * level before each test.
     */
    private final TestHost host = new TestHost();
    /**
     * The fixed seed makes the husk search loop and the XP roll set give the same outcome on every
     * run.
     */
    private final Random random = new Random(3);

    @Test
    void itemIdsResolveWithDefaultNamespaceAndUnknownOnesAreEmpty() {
        QuestData q = new QuestData();
        // A bare path such as "diamond" resolves in the minecraft namespace, so the bare form and
        // the full form both reach vanilla items.
        q.setDeliveryItemId("diamond");
        q.setRewardItemId("minecraft:emerald");
        assertEquals("Diamond", q.getDeliveryItem().getHoverName().getString());
        assertEquals("Emerald", q.getRewardItem().getHoverName().getString());
        // An empty id, an unregistered id and a string that is not a valid resource location each
        // give an empty stack, not an exception; the id is the failure message.
        for (String bad : new String[] {"", "minecraft:nothing", "Not An Id"}) {
            q.setDeliveryItemId(bad);
            assertTrue(q.getDeliveryItem().isEmpty(), bad);
        }
    }

    @Test
    void xpRollCoversBothEnds() {
        QuestData q = TestHost.itemQuest("minecraft:coal", 4);
        q.setRewardXpMin(3);
        q.setRewardXpMax(5);
        Set<Integer> seen = new HashSet<>();
        // 200 seeded rolls over a range of three values must hit 3, 4 and 5, which shows both the
        // minimum and the maximum can come up.
        for (int i = 0; i < 200; i++) seen.add(q.rollXpReward(random));
        assertEquals(Set.of(3, 4, 5), seen);
    }

    @Test
    void rankNeverFallsAsMaxXpGrows() {
        // Ranks from lowest to highest, so indexOf turns each rank letter into a number that can
        // be compared.
        String order = "EDCBAS";
        QuestData q = new QuestData();
        int last = 0;
        Set<String> ranks = new HashSet<>();
        // Raising max XP one step at a time from 0 to 200 checks that the rank never drops and
        // that all six ranks appear in that range.
        for (int xp = 0; xp <= 200; xp++) {
            q.setRewardXpMax(xp);
            int rank = order.indexOf(q.getRank());
            assertTrue(rank >= last, "rank fell at " + xp);
            last = rank;
            ranks.add(q.getRank());
        }
        assertEquals(6, ranks.size());
    }

    @Test
    void expiresOneHourAfterItWasDrawn() {
        QuestData q = new QuestData();
        assertFalse(q.isExpired());
        // 3,599,000 ms is one second short of an hour and still live, while exactly 3,600,000 ms
        // already counts as expired.
        q.setGeneratedTime(System.currentTimeMillis() - 3_599_000L);
        assertFalse(q.isExpired());
        q.setGeneratedTime(System.currentTimeMillis() - 3_600_000L);
        assertTrue(q.isExpired());
    }

    @Test
    void nbtKeepsEveryFieldAndNullNames() {
        QuestData mob = QuestData.generateVanillaMobQuest(random);
        mob.setPosterName("Alice");
        mob.setAccepted(true);
        mob.setBoardIndex(17);
        QuestData plain = new QuestData();
        // The mob quest carries poster name, accepted flag and board index; the blank quest covers
        // default and null fields.
        for (QuestData q : List.of(mob, plain)) {
            // Comparing the re-serialized tags checks every saved field at once, and the rebuild
            // works with a null second argument.
            QuestData back = QuestData.fromNBT(q.toNBT(), null);
            assertEquals(q.toNBT(), back.toNBT());
            assertEquals(q.getPosterName(), back.getPosterName());
            assertEquals(q.getSpawnBiomes(), back.getSpawnBiomes());
        }
        // A null acceptor name stays null through the round trip rather than turning into a
        // string.
        assertNull(QuestData.fromNBT(plain.toNBT(), null).getAcceptorName());
        assertEquals(QuestData.QuestType.MOB, QuestData.fromNBT(mob.toNBT(), null).getQuestType());
    }

    @Test
    void pagesHaveTheirSizesAndKinds() {
        // Vanilla and modded pages hold 20 quests each, the CM and food pages 10 each.
        List<QuestData> vanilla = QuestData.generateVanillaPage(random);
        assertEquals(20, vanilla.size());
        assertEquals(20, QuestData.generateModdedPage(random).size());
        assertEquals(10, QuestData.generateCMPage(random).size());
        List<QuestData> food = QuestData.generateFoodPage(random);
        assertEquals(10, food.size());
        // Food quest ids must not repeat within one page.
        Set<String> ids = new HashSet<>();
        for (QuestData q : vanilla) assertNotEquals("", q.getQuestId());
        for (QuestData q : food) {
            assertEquals(QuestData.QuestType.ITEM, q.getQuestType());
            assertFalse(q.getDeliveryItem().isEmpty());
            assertTrue(ids.add(q.getQuestId()));
        }
        // Item quests pay XP only.
        assertEquals("", QuestData.generateItemQuest(random).getRewardItemId());
    }

    @Test
    void mobQuestTargetsAFullIdWithItsSpawnBiomes() {
        QuestData q;
        // Draws mob quests until the husk comes up, because its expected biome list is the single
        // entry checked below.
        do q = QuestData.generateVanillaMobQuest(random); while (!q.getTargetMobId().equals("minecraft:husk"));
        assertEquals(List.of("minecraft:desert"), q.getSpawnBiomes());
        assertEquals("Husk", q.getTargetMobName());
        assertTrue(q.getRequiredAmount() > 0 && q.getRewardAmount() > 0);
        assertFalse(q.getRewardItem().isEmpty());

        // Once the server has stopped, new mob quests get an empty biome list, which shows the
        // biome lookup depends on a running server.
        ServerLifecycleHooks.handleServerStopped(null);
        assertEquals(List.of(), QuestData.generateVanillaMobQuest(random).getSpawnBiomes());
    }

    @Test
    void moddedPoolHoldsOtherModsMonstersOnly() {
        // With only vanilla entities registered the modded pool is empty and the modded generator
        // falls back to a minecraft: mob.
        assertEquals(List.of(), QuestData.getModdedMobPool());
        assertTrue(QuestData.generateModdedMobQuest(random).getTargetMobId().startsWith("minecraft:"));

        // Of two entities from another namespace only the MONSTER joins the pool and the CREATURE
        // is left out; the pool is rebuilt on each call, so the new registrations show up at once.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("othermod", "ghoul"),
                new EntityType<>(LivingEntity::new, MobCategory.MONSTER));
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("othermod", "deer"),
                new EntityType<>(LivingEntity::new, MobCategory.CREATURE));
        assertEquals(List.of("othermod:ghoul"), QuestData.getModdedMobPool());
        assertEquals("othermod:ghoul", QuestData.generateModdedMobQuest(random).getTargetMobId());
    }

    @Test
    void cmQuestsUseRegisteredCreateOrMekanismItemsOnly() {
        List<String> delivered = new ArrayList<>();
        for (QuestData q : QuestData.generateCMPage(random)) delivered.add(q.getDeliveryItemId());
        // With no create or mekanism items registered, every CM quest falls back to a vanilla
        // item.
        assertTrue(delivered.stream().allMatch(id -> id.startsWith("minecraft:")), delivered::toString);

        // Once create:cogwheel is registered it is the only candidate, so every quest on the page
        // asks for it.
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("create", "cogwheel"),
                new Item(new Item.Properties()));
        for (QuestData q : QuestData.generateCMPage(random)) assertEquals("create:cogwheel", q.getDeliveryItemId());
    }
}
