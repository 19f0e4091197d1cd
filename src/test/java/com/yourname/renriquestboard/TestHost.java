package com.yourname.renriquestboard;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.event.ClientEvents;
import com.yourname.renriquestboard.event.QuestKillEvents;
import com.yourname.renriquestboard.gui.QuestBoardScreen;
import com.yourname.renriquestboard.quest.QuestData;
import com.yourname.renriquestboard.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The host's part for the tests: the mod started as the loader starts it (once a JVM; each test
 * class has its own), a running server, and a level with a quest board and the client's player.
 */
final class TestHost {

    static final BlockPos BOARD_POS = new BlockPos(0, 64, 0);

    static {
        try {
            ModLoader.load(RenrisQuest.class, Dist.CLIENT, QuestKillEvents.class, ClientEvents.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    final Level level = new Level(false);
    final ServerPlayer player = addPlayer("Alice");
    final QuestBoardBlockEntity board;

    TestHost() {
        ServerLifecycleHooks.handleServerAboutToStart(new MinecraftServer());
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = player;
        mc.level = new ClientLevel();
        level.setBlock(BOARD_POS, ModBlocks.QUEST_BOARD.get().defaultBlockState(), 3);
        board = (QuestBoardBlockEntity) level.getBlockEntity(BOARD_POS);
    }

    ServerPlayer addPlayer(String name) {
        ServerPlayer p = new ServerPlayer(level, name);
        p.setPos(0.5, 64, 2.5);
        level.players().add(p);
        return p;
    }

    /** Right-clicks the board as the client's player; returns the screen that opens. */
    QuestBoardScreen openBoard() {
        level.getBlockState(BOARD_POS).useWithoutItem(level, player, new BlockHitResult(BOARD_POS));
        return (QuestBoardScreen) Minecraft.getInstance().screen;
    }

    /** Puts q into board slot i, as the server does. */
    QuestData put(int i, QuestData q) {
        q.setBoardIndex(i);
        board.updateQuest(i, q);
        return q;
    }

    /** Kills a new mob of the given id with the given damage source. */
    void kill(String mobId, Entity direct, Entity causing) {
        LivingEntity victim = (LivingEntity) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(mobId)).create(level);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(direct, causing)));
    }

    /** An item quest with XP 1-2, so the board's difficulty sort puts it first. */
    static QuestData itemQuest(String itemId, int amount) {
        QuestData q = new QuestData();
        q.setDeliveryItemId(itemId);
        q.setRequiredAmount(amount);
        q.setRewardXpMin(1);
        q.setRewardXpMax(2);
        return q;
    }

    /** A kill quest with XP 2-3 and two emeralds, sorted right after the item quest above. */
    static QuestData mobQuest(String mobId, int kills) {
        QuestData q = itemQuest("", kills);
        q.setQuestType(QuestData.QuestType.MOB);
        q.setTargetMobId(mobId);
        q.setRewardItemId("minecraft:emerald");
        q.setRewardAmount(2);
        q.setRewardXpMin(2);
        q.setRewardXpMax(3);
        return q;
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id)), count);
    }

    // ── The board screen at the stand-in's 640x360 GUI: leftPos 70, topPos 15 ──

    static List<String> draw(Screen s) {
        GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        s.render(g, 0, 0, 0f);
        return g.texts;
    }

    static void clickTab(Screen s, int tab) {
        s.mouseClicked(86 + 123 * tab, 20, 0);
    }

    static void clickRow(Screen s, int row) {
        s.mouseClicked(100, 85 + 46 * row, 0);
    }

    static Button button(Screen s, String label) {
        return s.children().stream().filter(b -> b.getMessage().getString().contains(label)).findFirst().orElseThrow();
    }

    static void press(Screen s, Button b) {
        s.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
    }
}
