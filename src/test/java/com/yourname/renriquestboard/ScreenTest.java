/*
 * Exercises the board GUI through the client's Minecraft instance: opening it with a right-click,
 * row and tab clicks, scrolling, the biome list screen, syncing board changes into the open menu,
 * and the JEI click area. Quests are placed in chosen slots with TestHost.put, and clicks land on
 * fixed coordinates from TestHost, so a layout change in the screen needs matching changes there.
 * The hotbar check posts a pre-render layer event and reads whether some listener cancelled it.
 */
package com.yourname.renriquestboard;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.renriquestboard.compat.jei.RenrisQuestJeiPlugin;
import com.yourname.renriquestboard.gui.BiomeListScreen;
import com.yourname.renriquestboard.gui.QuestBoardMenu;
import com.yourname.renriquestboard.gui.QuestBoardScreen;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IRecipesGui;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/** The board screen, its biome list, its sync packet and its JEI handler, clicked as a player would. */
class ScreenTest {

    private final TestHost host = new TestHost();
    private final Minecraft mc = Minecraft.getInstance();

    private static boolean layerCancelled(ResourceLocation layer) {
        // Posts a pre-render event for one layer and reports whether any listener cancelled it.
        return NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer)).isCanceled();
    }

    @Test
    void tabsRowsScrollingAndHotbar() {
        // The item quest's XP 1-2 sorts it into row 0, the accepted mob quest's XP 2-3 into row 1.
        host.put(0, TestHost.itemQuest("minecraft:iron_ingot", 8));
        QuestData mob = TestHost.mobQuest("minecraft:zombie", 3);
        mob.setAccepted(true);
        host.put(1, mob);
        QuestBoardScreen s = host.openBoard();
        // While the board is open the hotbar layer is cancelled and the chat layer is not.
        assertTrue(layerCancelled(VanillaGuiLayers.HOTBAR));
        assertFalse(layerCancelled(ResourceLocation.withDefaultNamespace("chat")));

        Button accept = TestHost.button(s, "受諾する");
        Button biome = TestHost.button(s, "スポーンバイオーム");
        // With no row selected the accept button is hidden.
        assertFalse(accept.visible);
        TestHost.clickRow(s, 0);
        assertTrue(accept.visible && accept.active);
        assertFalse(biome.visible);
        // Selecting the accepted mob quest keeps accept disabled, shows the biome button and adds
        // the kill target line to the details.
        TestHost.clickRow(s, 1);
        assertFalse(accept.active);
        assertTrue(biome.visible);
        assertTrue(TestHost.draw(s).contains("討伐対象:"));

        // The second tab lists the 20 modded mob quests, numbered on from the vanilla tab, so its
        // first row reads 21.
        TestHost.clickTab(s, 1);
        List<String> texts = TestHost.draw(s);
        assertTrue(texts.contains("✦ MOD MOB 討伐依頼（20件）"));
        assertTrue(texts.contains("21.") && !texts.contains("27."));
        // Switching tabs clears the selection, so the accept button is hidden again.
        assertFalse(accept.visible);
        // One notch down scrolls far enough that 27 appears and 21 leaves the view.
        s.mouseScrolled(100, 100, 0, -1);
        texts = TestHost.draw(s);
        assertTrue(texts.contains("27.") && !texts.contains("21."));

        s.onClose();
        assertNull(mc.screen);
        // After closing, the hotbar layer is no longer cancelled.
        assertFalse(layerCancelled(VanillaGuiLayers.HOTBAR));
    }

    @Test
    void biomeListOpensScrollsAndReturnsToTheBoard() {
        QuestData mob = TestHost.mobQuest("minecraft:zombie", 3);
        // Twenty biomes, one of them from another namespace, so the list is long enough to scroll.
        List<String> biomes = new ArrayList<>(List.of("minecraft:plains", "othermod:glow_marsh"));
        for (int i = 0; i < 18; i++) biomes.add("minecraft:extra_" + i);
        mob.setSpawnBiomes(biomes);
        host.put(1, mob);
        QuestBoardScreen s = host.openBoard();
        TestHost.clickRow(s, 0);
        TestHost.press(s, TestHost.button(s, "スポーンバイオーム"));

        BiomeListScreen list = assertInstanceOf(BiomeListScreen.class, mc.screen);
        List<String> texts = TestHost.draw(list);
        // The header shows the mob name and the count of 20; a vanilla biome shows its display
        // name, the other mod's biome shows its path with spaces for underscores and its namespace
        // on a line of its own.
        assertTrue(texts.containsAll(List.of("✦  Zombie", "スポーンバイオーム 20 件", "◆ Plains", "◆ glow marsh", "[othermod]")));
        // One notch down moves the list far enough that Plains leaves and extra 11 comes into
        // view.
        list.mouseScrolled(0, 0, 0, -1);
        texts = TestHost.draw(list);
        assertFalse(texts.contains("◆ Plains"));
        assertTrue(texts.contains("◆ extra 11"));

        TestHost.press(list, TestHost.button(list, "閉じる"));
        // Closing the list returns to the same board screen instance, with the hotbar still
        // hidden.
        assertSame(s, mc.screen);
        assertTrue(layerCancelled(VanillaGuiLayers.HOTBAR));
    }

    @Test
    void biomeListSaysWhenTheMobHasNoBiomeSpawns() {
        // A mob quest with no biomes: the button's label already says so, and the list screen
        // shows a message instead of entries.
        host.put(1, TestHost.mobQuest("minecraft:zombie", 3));
        QuestBoardScreen s = host.openBoard();
        TestHost.clickRow(s, 0);
        Button biome = TestHost.button(s, "スポーンバイオーム");
        assertTrue(biome.getMessage().getString().contains("情報なし"));
        TestHost.press(s, biome);
        assertTrue(TestHost.draw(mc.screen).contains("このMOBはバイオームスポーンしません"));
    }

    @Test
    void syncPacketUpdatesTheOpenBoardOnly() {
        QuestData first = host.put(7, TestHost.itemQuest("minecraft:coal", 4));
        QuestBoardScreen s = host.openBoard();
        QuestBoardMenu menu = s.getMenu();
        String removedId = host.board.getQuest(5).getQuestId();
        // A modded monster registered after the screen opened, so only a sync can give the menu a
        // pool size of 1.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("othermod", "ghoul"),
                new EntityType<>(LivingEntity::new, MobCategory.MONSTER));

        // Removing a quest on the board pushes a sync into the open menu, which updates the pool
        // size and drops the removed quest.
        host.board.removeQuest(5);
        assertEquals(1, menu.getModdedMobPoolSize());
        assertTrue(menu.getVanillaQuests().stream().noneMatch(q -> q.getQuestId().equals(removedId)));
        // The synced quests keep their board slots: accepting the first row accepts slot 7.
        TestHost.clickRow(s, 0);
        TestHost.press(s, TestHost.button(s, "受諾する"));
        // The accept reaches the very object placed in slot 7, not a copy.
        assertTrue(first.isAccepted());

        // The screen is closed now: a later sync changes nothing and fails nothing.
        List<QuestData> before = menu.getVanillaQuests();
        host.board.removeQuest(6);
        // The menu keeps the same list instance after the screen has closed.
        assertSame(before, menu.getVanillaQuests());
    }

    /**
     * A minimal IFocus so the test can read back the role, type and ingredient that the handler
     * asked for.
     */
    private record Focus<V>(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) implements IFocus<V> {}

    @Test
    void jeiHandlerGivesTheDeliveryIconAndShowsItsRecipes() {
        List<IGuiContainerHandler<?>> handlers = new ArrayList<>();
        // A fake registration that checks the handler is bound to QuestBoardScreen and keeps it
        // for the test.
        new RenrisQuestJeiPlugin().registerGuiHandlers(new IGuiHandlerRegistration() {
            @Override
            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> c,
                                                                                    IGuiContainerHandler<T> h) {
                assertEquals(QuestBoardScreen.class, c);
                handlers.add(h);
            }
        });
        @SuppressWarnings("unchecked")
        IGuiContainerHandler<QuestBoardScreen> handler = (IGuiContainerHandler<QuestBoardScreen>) handlers.get(0);
        host.put(0, TestHost.itemQuest("minecraft:iron_ingot", 8));
        host.put(1, TestHost.mobQuest("minecraft:zombie", 3));
        QuestBoardScreen s = host.openBoard();

        TestHost.clickRow(s, 0);
        TestHost.draw(s);
        // With the item quest selected and the screen drawn, there is one clickable area, at x 228
        // and 16 by 16 in size.
        List<IGuiClickableArea> areas = new ArrayList<>(handler.getGuiClickableAreas(s, 0, 0));
        assertEquals(1, areas.size());
        assertEquals(List.of(228, 16, 16), List.of(areas.get(0).getArea().getX(),
                areas.get(0).getArea().getWidth(), areas.get(0).getArea().getHeight()));
        List<IFocus<?>> shown = new ArrayList<>();
        // Clicking the area asks JEI to show recipes that produce the delivery item: an OUTPUT
        // focus on an item stack of iron ingot.
        areas.get(0).onClick(new IFocusFactory() {
            @Override
            public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
                return new Focus<>(role, type, ingredient);
            }
        }, new IRecipesGui() {
            @Override
            public <V> void show(IFocus<V> focus) {
                shown.add(focus);
            }
        });
        Focus<?> focus = (Focus<?>) shown.get(0);
        assertEquals(RecipeIngredientRole.OUTPUT, focus.role());
        assertSame(VanillaTypes.ITEM_STACK, focus.type());
        assertSame(TestHost.stack("minecraft:iron_ingot", 1).getItem(),
                ((net.minecraft.world.item.ItemStack) focus.ingredient()).getItem());

        TestHost.clickRow(s, 1);
        TestHost.draw(s);
        // A mob quest has no delivery item, so there is no clickable area.
        assertTrue(handler.getGuiClickableAreas(s, 0, 0).isEmpty());
    }
}
