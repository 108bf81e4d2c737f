// Stand-in for Minecraft's Display entities: a transformation, and for BlockDisplay the block shown.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import com.zalnefen.mixin.BlockDisplayAccessor;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class Display extends Entity {
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1.0F), new Quaternionf());

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    // Mixin adds BlockDisplayAccessor in the real host; with no Mixin here, it is implemented.
    public static class BlockDisplay extends Display implements BlockDisplayAccessor {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        /**
         * Ignores type and level, unlike Minecraft's constructor.
         */
        public BlockDisplay(EntityType<?> type, Level level) {
        }

        private void setBlockState(BlockState blockState) {
            this.blockState = blockState;
        }

        public BlockState getBlockState() {
            return blockState;
        }

        @Override
        public void invokeSetBlockState(BlockState blockState) {
            setBlockState(blockState);
        }
    }
}
