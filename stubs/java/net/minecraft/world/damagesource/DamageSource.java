// Stand-in (stubs/) for Minecraft 1.21.1's DamageSource: the entity that hit and the one behind it
// (the archer of an arrow). The damage type is left out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {

    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity()       { return causingEntity; }
}
