// Stand-in (stubs/) for Minecraft 1.21.1's RegistryAccess: the server's data registries.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

/**
 * A map-backed class here; Minecraft's RegistryAccess is an interface.
 */
public class RegistryAccess implements HolderLookup.Provider {

    public static final RegistryAccess EMPTY = new RegistryAccess(Map.of());

    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }
}
