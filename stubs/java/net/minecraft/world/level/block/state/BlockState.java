// Stand-in (stubs/) for Minecraft 1.21.1's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BlockBehaviour;

public class BlockState extends BlockBehaviour.BlockStateBase {
    /**
     * Carries no properties, unlike Minecraft's.
     */
    public BlockState(Block owner) {
        super(owner);
    }
}
