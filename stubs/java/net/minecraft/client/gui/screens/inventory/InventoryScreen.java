// Stand-in (stubs/) for Minecraft 1.21.1's InventoryScreen: an entity preview is a plain box.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics g, int x1, int y1, int x2, int y2, int scale,
                                                           float yOffset, float mouseX, float mouseY,
                                                           LivingEntity entity) {
        g.fill(x1, y1, x2, y2, 0xFF556B2F);
    }
}
