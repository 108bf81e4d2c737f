// Stand-in for Minecraft's EntityTypes: the entity kinds the mod makes.
package net.minecraft.world.entity;

public final class EntityTypes {
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = new EntityType<>(Display.BlockDisplay::new);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);
}
