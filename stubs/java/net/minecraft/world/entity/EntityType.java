// Stand-in (stubs/) for Minecraft 1.21.1's EntityType.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        // A new holder per call, unlike the game's single holder per type.
        return new Holder.Reference<>(new ResourceKey<>(BuiltInRegistries.ENTITY_TYPE.getKey(this)));
    }
}
