// Stand-in (stubs/) for Minecraft 1.21.1's Biome: only its mob spawns.
package net.minecraft.world.level.biome;

public class Biome {

    private final MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}
