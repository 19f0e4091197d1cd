// Stand-in (stubs/) for Minecraft 1.21.1's Font: 6 pixels a character.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;

public class Font {
    public int width(String text) {
        return ChatFormatting.stripFormatting(text).length() * 6;
    }
}
