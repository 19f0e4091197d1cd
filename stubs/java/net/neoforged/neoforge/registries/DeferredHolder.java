// Stand-in (stubs/) for NeoForge 21.1's DeferredHolder: looks its entry up once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {

    private final Registry<R> registry;
    private final ResourceLocation id;

    DeferredHolder(Registry<R> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // NeoForge throws NullPointerException here rather than IllegalStateException.
        if (!registry.containsKey(id)) throw new IllegalStateException("Not registered yet: " + id);
        return (T) registry.get(id);
    }
}
