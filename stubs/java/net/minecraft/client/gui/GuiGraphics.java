// Stand-in (stubs/) for Minecraft 1.21.1's GuiGraphics: fills and text (colour codes stripped) go
// into an image that can be saved as a PNG, and every drawn text is kept in texts. Items are
// plain boxes; the game's renderer is not rebuilt.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {

    public final List<String> texts = new ArrayList<>();
    private final BufferedImage image;
    private final Graphics2D g2;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g2 = image.createGraphics();
        g2.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g2.setColor(new Color(color, true));
        g2.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        String shown = ChatFormatting.stripFormatting(text);
        texts.add(shown);
        g2.setColor(new Color(color, true));
        g2.drawString(shown, x, y + 7);
        return x + font.width(shown);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    /** Count and durability overlays are not drawn here. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void save(Path png) throws IOException {
        ImageIO.write(image, "png", png.toFile());
    }
}
