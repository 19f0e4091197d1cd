// Stand-in (stubs/) for Minecraft 1.21.1's BuiltInRegistries. The vanilla content is only what
// the mod's quest pools, its example and tests name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {

    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    /**
     * An unknown id gives null here; Minecraft's entity registry answers the pig type.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);
    /**
     * An unknown block id gives null here; Minecraft's answers air.
     */
    public static final Registry<Block> BLOCK = new Registry<>(null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(null);

    static {
        ITEM.register(ResourceLocation.withDefaultNamespace("air"), Items.AIR);
        for (String id : ("iron_ingot gold_ingot coal redstone oak_log cobblestone wheat leather string bone"
                + " emerald diamond bread cooked_beef cooked_porkchop cooked_chicken baked_potato pumpkin_pie"
                + " cookie golden_carrot").split(" "))
            ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item(new Item.Properties()));
        for (String id : "zombie skeleton spider creeper enderman witch slime husk drowned pillager".split(" "))
            ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id),
                    new EntityType<>(LivingEntity::new, MobCategory.MONSTER));
    }
}
