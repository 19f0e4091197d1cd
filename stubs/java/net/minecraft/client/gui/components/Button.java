// Stand-in (stubs/) for Minecraft 1.21.1's Button: a grey box with its label, pressed by a click
// inside it while visible and active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Without bounds the size is 0 by 0; Minecraft's builder defaults to 150 by 20.
         */
        public Button build() {
            Button b = new Button(message, onPress, width, height);
            b.setPosition(x, y);
            return b;
        }
    }

    public boolean visible = true;
    public boolean active = true;
    private final OnPress onPress;
    private final int width, height;
    private Component message;
    private int x, y;

    private Button(Component message, OnPress onPress, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage()             { return message; }
    public void setMessage(Component message) { this.message = message; }
    public int getX()                         { return x; }
    public int getY()                         { return y; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void render(GuiGraphics g, Font font, int mouseX, int mouseY) {
        if (!visible) return;
        g.fill(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        g.drawCenteredString(font, message, x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /**
     * Any mouse button presses it here; Minecraft's widgets answer only the left button (0) and
     * play a click sound.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !active || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height)
            return false;
        onPress.onPress(this);
        return true;
    }
}
