// Example: does the host's part (what Minecraft and NeoForge do in a game, here with the stand-in
// in stubs/) and no more. It starts the mod, places a quest board, lets a player right-click it
// and saves the board screen's first frame as a PNG.
package example;

import com.yourname.renriquestboard.RenrisQuest;
import com.yourname.renriquestboard.event.ClientEvents;
import com.yourname.renriquestboard.event.QuestKillEvents;
import com.yourname.renriquestboard.registry.ModBlocks;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class QuestBoardExample {

    public static void main(String[] args) throws Exception {
        ModLoader.load(RenrisQuest.class, Dist.CLIENT, QuestKillEvents.class, ClientEvents.class);
        ServerLifecycleHooks.handleServerAboutToStart(new MinecraftServer());

        Level level = new Level(false);
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.setPos(0.5, 64, 2.5);
        level.players().add(player);
        Minecraft mc = Minecraft.getInstance();
        mc.player = player;
        mc.level = new ClientLevel();

        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, ModBlocks.QUEST_BOARD.get().defaultBlockState(), 3);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));

        GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        mc.screen.render(g, 0, 0, 0f);
        Path png = Path.of("target", "quest_board.png").toAbsolutePath();
        g.save(png);
        System.out.println("Opened " + mc.screen.getClass().getSimpleName() + "; first frame saved to " + png);
    }
}
