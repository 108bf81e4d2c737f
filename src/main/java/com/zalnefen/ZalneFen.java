/*
 * Spawns falling block-display meteors near random players in each server level, moves them down
 * every server tick, and on landing sets off an explosion plus effects that depend on the
 * dimension. A single tick callback registered at initialization first tries one spawn per level
 * and then advances every tracked meteor. The meteors list is the shared state: trySpawnMeteor
 * appends to it, and tickMeteors removes entries when a display dies, leaves the world's height
 * range or reaches a non-air block. Overworld, Nether and End each pick their own block, spawn
 * height, particles, explosion power and aftermath.
 */
package com.zalnefen;

import com.mojang.math.Transformation;
import com.zalnefen.mixin.BlockDisplayAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ZalneFen implements ModInitializer {

    /**
     * A spawn needs nextInt(5) to return 0, so each level with players gets a 1 in 5 chance per
     * tick.
     */
    private static final int SPAWN_CHANCE_PER_TICK = 5;

    private final Random random = new Random();
    /**
     * Meteors still falling; trySpawnMeteor adds to it and tickMeteors removes from it, both from
     * the same tick callback.
     */
    private final List<Meteor> meteors = new ArrayList<>();

    @Override
    public void onInitialize() {
        System.out.println("MULTIDIMENSIONAL METEORS LOADED");

        // Spawning runs before moving, so a meteor spawned this tick is also moved once in the
        // same tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerLevel level : server.getAllLevels()) {
                trySpawnMeteor(level);
            }

            tickMeteors();
        });
    }

    private void trySpawnMeteor(ServerLevel level) {
        List<ServerPlayer> players = level.players();

        if (players.isEmpty()) {
            return;
        }

        // Levels without players return above, before any random number is drawn.
        if (random.nextInt(SPAWN_CHANCE_PER_TICK) != 0) {
            return;
        }

        ServerPlayer player = players.get(random.nextInt(players.size()));

        // One meteor in 12 is giant: three times the scale, faster, higher and with a stronger
        // impact.
        boolean giant = random.nextInt(12) == 0;

        // nextInt(16) - 8 gives an offset of -8 to +7 chunks; a player in chunk 10 with a draw of
        // 3 gives chunk 5.
        int chunkX = player.chunkPosition().x() + random.nextInt(16) - 8;
        int chunkZ = player.chunkPosition().z() + random.nextInt(16) - 8;

        // Picks a block column inside that chunk: chunkX 5 with a draw of 7 gives x = 87.
        double x = chunkX * 16 + random.nextInt(16);
        double z = chunkZ * 16 + random.nextInt(16);
        double y = spawnY(level, player, giant);

        Display.BlockDisplay display = new Display.BlockDisplay(EntityTypes.BLOCK_DISPLAY, level);

        display.setPos(x, y, z);
        setDisplayBlock(display, meteorBlock(level));

        // Only the scale changes; translation is zero and both rotations are identity.
        if (giant) {
            display.setTransformation(new Transformation(
                    new Vector3f(),
                    new Quaternionf(),
                    new Vector3f(3.0F, 3.0F, 3.0F),
                    new Quaternionf()
            ));
        }

        // The display joins the world first, then is tracked so tickMeteors moves it.
        level.addFreshEntity(display);

        meteors.add(new Meteor(level, display, giant));
    }

    private void tickMeteors() {
        Iterator<Meteor> iterator = meteors.iterator();

        while (iterator.hasNext()) {
            Meteor meteor = iterator.next();
            Display.BlockDisplay display = meteor.display();

            // A display removed by anything else is dropped from tracking with no impact.
            if (!display.isAlive()) {
                iterator.remove();
                continue;
            }

            ServerLevel level = meteor.level();
            // Fall distance in blocks per tick.
            double speed = meteor.giant() ? 2.0 : 1.2;

            display.setPos(
                    display.getX(),
                    display.getY() - speed,
                    display.getZ()
            );

            spawnTrailParticles(level, display, meteor.giant());

            // Tests the block one unit below the new position, so impact fires while the display
            // is still about a block above the surface.
            BlockPos below = BlockPos.containing(display.getX(), display.getY() - 1.0, display.getZ());

            // Falling out of the height range discards the meteor with no explosion or crater.
            if (!level.isInWorldBounds(below)) {
                display.discard();
                iterator.remove();
                continue;
            }

            if (!level.getBlockState(below).isAir()) {
                impact(level, display, meteor.giant());
                display.discard();
                iterator.remove();
            }
        }
    }

    /**
     * Nether and End use fixed heights whatever the player's height; in the Overworld a player at
     * Y 64 gives 114, or 134 for a giant.
     */
    private double spawnY(ServerLevel level, ServerPlayer player, boolean giant) {
        if (is(level, Level.NETHER)) {
            return 90.0;
        }

        if (is(level, Level.END)) {
            return 120.0;
        }

        return player.getY() + (giant ? 70.0 : 50.0);
    }

    private Block meteorBlock(ServerLevel level) {
        if (is(level, Level.NETHER)) {
            return Blocks.OBSIDIAN;
        }

        if (is(level, Level.END)) {
            return Blocks.AMETHYST_BLOCK;
        }

        return Blocks.MAGMA_BLOCK;
    }

    private void spawnTrailParticles(ServerLevel level, Display.BlockDisplay display, boolean giant) {
        if (is(level, Level.OVERWORLD)) {
            spawnParticles(level, ParticleTypes.FLAME, display, giant ? 8 : 3, 0.3, 0.01);
            spawnParticles(level, ParticleTypes.SMOKE, display, giant ? 4 : 2, 0.3, 0.01);
            return;
        }

        if (is(level, Level.NETHER)) {
            spawnParticles(level, ParticleTypes.LAVA, display, giant ? 6 : 2, 0.3, 0.01);
            spawnParticles(level, ParticleTypes.FLAME, display, giant ? 8 : 3, 0.3, 0.01);
            return;
        }

        if (is(level, Level.END)) {
            spawnParticles(level, ParticleTypes.PORTAL, display, giant ? 12 : 5, 0.5, 0.01);
            spawnParticles(level, ParticleTypes.ENCHANT, display, giant ? 6 : 2, 0.3, 0.01);
        }
    }

    /**
     * The explosion runs before any blocks are placed, so the lava, fire and amethyst set
     * afterwards are not destroyed by it; makeFireCrater returns early in the End.
     */
    private void impact(ServerLevel level, Display.BlockDisplay display, boolean giant) {
        // No source entity; the BLOCK interaction lets the explosion break blocks.
        level.explode(
                null,
                display.getX(),
                display.getY(),
                display.getZ(),
                explosionPower(level, giant),
                Level.ExplosionInteraction.BLOCK
        );

        if (is(level, Level.END)) {
            corruptEndImpact(level, display, giant);
        }

        if (is(level, Level.NETHER)) {
            makeNetherLavaCrater(level, display, giant);
        }

        makeFireCrater(level, display, giant);
    }

    /**
     * End impacts are stronger: 12 against 5 for giants, 4 against 1.5 otherwise.
     */
    private float explosionPower(ServerLevel level, boolean giant) {
        if (is(level, Level.END)) {
            return giant ? 12.0F : 4.0F;
        }

        return giant ? 5.0F : 1.5F;
    }

    private void corruptEndImpact(ServerLevel level, Display.BlockDisplay display, boolean giant) {
        // Positions are drawn at random, so repeats can overwrite each other and fewer distinct
        // blocks may change.
        int crystalCount = giant ? 80 : 30;

        for (int i = 0; i < crystalCount; i++) {
            // nextInt(17) - 8 spans -8 to 8 on each axis.
            int dx = random.nextInt(17) - 8;
            int dz = random.nextInt(17) - 8;

            BlockPos pos = BlockPos.containing(
                    display.getX() + dx,
                    display.getY(),
                    display.getZ() + dz
            );

            BlockPos support = pos.below();

            if (!level.isInWorldBounds(pos) || !level.isInWorldBounds(support)) {
                continue;
            }

            // Only spots resting on a solid block are used; the spot itself is not checked for
            // air, so whatever block is there gets replaced.
            if (!level.getBlockState(support).isSolid()) {
                continue;
            }

            Block block;

            // Chained draws give 1/5 medium bud, then 4/5 × 1/4 = 1/5 budding amethyst, then 3/5 ×
            // 1/3 = 1/5 calcite, leaving 2/5 amethyst block.
            if (random.nextInt(5) == 0) {
                block = Blocks.MEDIUM_AMETHYST_BUD;
            } else if (random.nextInt(4) == 0) {
                block = Blocks.BUDDING_AMETHYST;
            } else if (random.nextInt(3) == 0) {
                block = Blocks.CALCITE;
            } else {
                block = Blocks.AMETHYST_BLOCK;
            }

            level.setBlockAndUpdate(pos, block.defaultBlockState());
        }

        // One bolt at the centre, then extra bolts within ±5 blocks on X and Z: one more for a
        // normal meteor, five for a giant.
        spawnLightning(level, display.getX(), display.getY(), display.getZ());

        int strikes = giant ? 5 : 1;

        for (int i = 0; i < strikes; i++) {
            double x = display.getX() + random.nextInt(11) - 5.0;
            double z = display.getZ() + random.nextInt(11) - 5.0;

            spawnLightning(level, x, display.getY(), z);
        }
    }

    private void makeNetherLavaCrater(ServerLevel level, Display.BlockDisplay display, boolean giant) {
        BlockPos center = BlockPos.containing(
                display.getX(),
                display.getY(),
                display.getZ()
        );

        // The centre becomes lava even without a bounds check; only the giant's 3x3 square
        // around it is checked.
        level.setBlockAndUpdate(center, Blocks.LAVA.defaultBlockState());

        // A normal meteor leaves only the single centre lava block.
        if (!giant) {
            return;
        }

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos lavaPos = center.offset(dx, 0, dz);

                if (!level.isInWorldBounds(lavaPos)) {
                    continue;
                }

                level.setBlockAndUpdate(lavaPos, Blocks.LAVA.defaultBlockState());
            }
        }
    }

    private void makeFireCrater(ServerLevel level, Display.BlockDisplay display, boolean giant) {
        if (is(level, Level.END)) {
            return;
        }

        // Square radius: 2 covers 5×5 columns, 5 covers 11×11.
        int craterSize = giant ? 5 : 2;

        for (int dx = -craterSize; dx <= craterSize; dx++) {
            for (int dz = -craterSize; dz <= craterSize; dz++) {
                BlockPos firePos = BlockPos.containing(
                        display.getX() + dx,
                        display.getY(),
                        display.getZ() + dz
                );

                BlockPos support = firePos.below();

                if (!level.isInWorldBounds(firePos) || !level.isInWorldBounds(support)) {
                    continue;
                }

                if (!level.getBlockState(support).isSolid()) {
                    continue;
                }

                // Fire goes only into air, leaving existing blocks untouched.
                if (level.getBlockState(firePos).isAir()) {
                    level.setBlockAndUpdate(firePos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    private void spawnLightning(ServerLevel level, double x, double y, double z) {
        LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);

        // create may return null; in that case no bolt is spawned.
        if (lightning == null) {
            return;
        }

        lightning.setPos(x, y, z);
        level.addFreshEntity(lightning);
    }

    private void spawnParticles(
            ServerLevel level,
            ParticleOptions particle,
            Display.BlockDisplay display,
            int count,
            double spread,
            double speed
    ) {
        // The same spread is used on all three axes.
        level.sendParticles(
                particle,
                display.getX(),
                display.getY(),
                display.getZ(),
                count,
                spread,
                spread,
                spread,
                speed
        );
    }

    /**
     * Calls the display's setBlockState through the mixin invoker.
     */
    private void setDisplayBlock(Display.BlockDisplay display, Block block) {
        ((BlockDisplayAccessor) display).invokeSetBlockState(block.defaultBlockState());
    }

    private boolean is(ServerLevel level, ResourceKey<Level> dimension) {
        return level.dimension().equals(dimension);
    }

    /**
     * Keeps each display with the level it spawned in, so movement and impact happen in that
     * level.
     */
    private record Meteor(
            ServerLevel level,
            Display.BlockDisplay display,
            boolean giant
    ) {
    }
}
