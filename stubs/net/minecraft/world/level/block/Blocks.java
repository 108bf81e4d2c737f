// Stand-in for Minecraft's Blocks: those the mod places, and air and stone for the flat worlds.
package net.minecraft.world.level.block;

/**
 * Records equal by name and solid flag; Minecraft's blocks compare by identity.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block FIRE = new Block("fire", false);
    public static final Block LAVA = new Block("lava", false);
    public static final Block MAGMA_BLOCK = new Block("magma_block", true);
    public static final Block OBSIDIAN = new Block("obsidian", true);
    public static final Block AMETHYST_BLOCK = new Block("amethyst_block", true);
    public static final Block BUDDING_AMETHYST = new Block("budding_amethyst", true);
    public static final Block CALCITE = new Block("calcite", true);
    public static final Block MEDIUM_AMETHYST_BUD = new Block("medium_amethyst_bud", true);
}
