// Stand-in (stubs/) for Minecraft 1.21.1's StringTag.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
