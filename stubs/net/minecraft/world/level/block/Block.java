// Stand-in for Minecraft's Block: a named block, solid or not, with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public record Block(String name, boolean solid) {
    public BlockState defaultBlockState() {
        return new BlockState(this);
    }
}
