// Stand-in (stubs/) for Minecraft 1.21.1's server: only its registry access, with a few vanilla
// biomes and their monster spawns. The game server itself is not rebuilt.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MinecraftServer {

    private final Registry<Biome> biomes = new Registry<>(null);
    private final RegistryAccess registryAccess = new RegistryAccess(Map.of(Registries.BIOME, biomes));

    public MinecraftServer() {
        // Only these four biomes exist here, unlike the game's full biome set from data packs.
        biome("plains", "zombie skeleton spider creeper enderman witch slime");
        biome("forest", "zombie skeleton spider creeper enderman witch");
        biome("desert", "husk skeleton spider creeper enderman witch");
        biome("river", "drowned zombie skeleton spider creeper");
    }

    private void biome(String id, String monsters) {
        List<MobSpawnSettings.SpawnerData> spawns = new ArrayList<>();
        for (String mob : monsters.split(" "))
            spawns.add(new MobSpawnSettings.SpawnerData(
                    BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace(mob))));
        biomes.register(ResourceLocation.withDefaultNamespace(id),
                new Biome(new MobSpawnSettings(Map.of(MobCategory.MONSTER, spawns))));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
