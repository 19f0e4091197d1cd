// Stand-in (stubs/) for Minecraft 1.21.1's ChatFormatting: the styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_AQUA, YELLOW, GOLD, RED, GREEN, AQUA, BOLD;

    /** Drops the § colour and style codes from a text. */
    public static String stripFormatting(String text) {
        return text.replaceAll("§.", "");
    }
}
