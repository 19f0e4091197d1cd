// Stand-in (stubs/) for Minecraft 1.21.1's Screen: keeps its buttons, draws them after its own
// drawing and routes clicks to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Button> children() {
        return children;
    }

    /**
     * Buttons only; Minecraft's render first calls renderBackground.
     */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : children) b.render(g, font, mouseX, mouseY);
    }

    /** A dim fill stands in for the blurred world behind the screen. */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBlurredBackground(partialTick);
        g.fill(0, 0, width, height, 0xC0101010);
    }

    protected void renderBlurredBackground(float partialTick) {}

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The button that takes the click is not focused here, unlike Minecraft's.
        for (Button b : children) if (b.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Always false; Minecraft passes scrolls to the widget under the mouse.
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {}

    public boolean isPauseScreen() {
        return true;
    }
}
