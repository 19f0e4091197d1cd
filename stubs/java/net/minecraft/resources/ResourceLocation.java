// Stand-in (stubs/) for Minecraft 1.21.1's ResourceLocation: "namespace:path" ids.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {

    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Invalid id: " + getNamespace + ":" + getPath);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** An id without a namespace is in "minecraft"; malformed text gives null. */
    public static ResourceLocation tryParse(String id) {
        // A leading colon, as in ":stone", gives null here, unlike the game, which reads it as
        // minecraft:stone.
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? withDefaultNamespace(id)
                             : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
