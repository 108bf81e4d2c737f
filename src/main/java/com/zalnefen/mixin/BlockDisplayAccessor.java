/*
 * Mixin invoker that exposes Display.BlockDisplay's setBlockState, letting other code set which
 * block a display shows.
 */
package com.zalnefen.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.BlockDisplay.class)
public interface BlockDisplayAccessor {
	@Invoker("setBlockState")
	void invokeSetBlockState(BlockState blockState);
}
