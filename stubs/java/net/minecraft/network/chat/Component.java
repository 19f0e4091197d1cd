// Stand-in (stubs/) for Minecraft 1.21.1's Component: literal and translatable text with appended
// parts. Styles are accepted and not kept (nothing here renders them).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;

public class Component {

    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component empty() {
        return literal("");
    }

    /** Read from the lang files when shown; Component arguments are shown as their text. */
    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting... formats) {
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component copy() {
        Component copy = new Component(text, args);
        for (Component s : siblings) copy.siblings.add(s.copy());
        return copy;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(args == null ? text : I18n.get(text, args));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }
}
