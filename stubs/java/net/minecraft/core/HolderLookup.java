// Stand-in (stubs/) for Minecraft 1.21.1's HolderLookup: only the Provider type is passed around.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
