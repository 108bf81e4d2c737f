// Stand-in for Minecraft's BlockState: a block's state, here just the block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block block) {
    public boolean isAir() {
        return block.equals(Blocks.AIR);
    }

    public boolean isSolid() {
        return block.solid();
    }
}
