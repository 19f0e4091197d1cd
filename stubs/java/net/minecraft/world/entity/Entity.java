// Stand-in (stubs/) for Minecraft 1.21.1's Entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {

    private final EntityType<?> type;
    private final Level level;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level()           { return level; }
    /**
     * Flag only; the game also removes the entity.
     */
    public void discard()          { removed = true; }
    public boolean isRemoved()     { return removed; }
}
