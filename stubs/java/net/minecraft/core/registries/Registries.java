// Stand-in (stubs/) for Minecraft 1.21.1's Registries: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class Registries {
    public static final ResourceKey<Registry<Biome>> BIOME =
            new ResourceKey<>(ResourceLocation.withDefaultNamespace("worldgen/biome"));
}
