/*
 * Loads the mod once, then drives it through stub servers whose tick only fires END_SERVER_TICK,
 * and reads back what each stub level recorded: entities, explosions, placed blocks and particle
 * counts. The first test follows every block display from the tick it is first seen, checking its
 * spawn height, block, spread and fall per tick. The second checks what impacts leave in each
 * dimension. The third covers levels without players, a discarded meteor and a floor below the
 * world.
 */
package com.zalnefen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static net.minecraft.server.Main.displays;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZalneFenTest {

    private static final int GROUND = 64;
    // The mod's Random is unseeded: this many ticks make every outcome below near certain.
    private static final int TICKS = 2000;

    /**
     * Runs once for the whole class because the stub Event appends every registered listener
     * without removing duplicates, so initializing per test would add the mod's listeners again.
     */
    @BeforeAll
    static void loadMod() {
        new ZalneFen().onInitialize();
    }

    @Test
    void meteorsSpawnAtTheirDimensionsHeightAndFall() {
        ServerLevel overworld = Main.level(Level.OVERWORLD, -64, 320, GROUND);
        ServerLevel nether = Main.level(Level.NETHER, 0, 256, GROUND);
        ServerLevel end = Main.level(Level.END, 0, 256, GROUND);
        MinecraftServer server = new MinecraftServer(List.of(overworld, nether, end));
        // A missing key marks a display seen for the first time, and the final size counts every
        // meteor ever seen alive.
        Map<Display.BlockDisplay, Double> lastY = new HashMap<>();
        int giants = 0;

        for (int tick = 0; tick < TICKS; tick++) {
            server.tickServer();
            for (ServerLevel level : List.of(overworld, nether, end)) {
                for (Display.BlockDisplay display : displays(level)) {
                    // Discard only clears the alive flag, so fallen meteors stay in the entity
                    // list and are skipped here.
                    if (!display.isAlive()) {
                        continue;
                    }
                    // Giants are recognized only by an x scale of exactly 3.0.
                    boolean giant = display.getTransformation().scale().x() == 3.0F;
                    double speed = giant ? 2.0 : 1.2;
                    Double previous = lastY.put(display, display.getY());

                    if (previous == null) {
                        giants += giant ? 1 : 0;
                        // A display is first seen one tick after it spawns, so it has already
                        // fallen one step. An overworld giant spawns at 64 + 70 = 134 and is first
                        // seen at 132.0, and a normal one spawns at 114 and is seen at 112.8.
                        double spawnY = level == nether ? 90.0 : level == end ? 120.0 : GROUND + (giant ? 70.0 : 50.0);
                        assertEquals(spawnY - speed, display.getY(), 1e-9);
                        assertEquals(level == nether ? Blocks.OBSIDIAN : level == end ? Blocks.AMETHYST_BLOCK : Blocks.MAGMA_BLOCK,
                                display.getBlockState().block());
                        assertTrue(display.getX() >= -128 && display.getX() < 128);
                        assertTrue(display.getZ() >= -128 && display.getZ() < 128);
                    } else {
                        assertEquals(previous - speed, display.getY(), 1e-9);
                    }
                }
            }
        }

        // Needs at least one giant and at least one normal meteor across all three levels.
        assertTrue(giants > 0 && giants < lastY.size());
        assertEquals(Set.of("flame", "smoke"), overworld.particles.keySet());
        assertEquals(Set.of("lava", "flame"), nether.particles.keySet());
        assertEquals(Set.of("portal", "enchant"), end.particles.keySet());
    }

    @Test
    void impactsLeaveTheirDimensionsMarks() {
        // Odd x columns are holes and even z rows stand one block higher, so craters meet stone,
        // air and missing support.
        ServerLevel overworld = new ServerLevel(Level.OVERWORLD, -64, 320, GROUND) {
            @Override
            public BlockState getBlockState(BlockPos pos) {
                return placedBlocks.getOrDefault(pos, terrain(pos));
            }
        };
        overworld.players().add(new ServerPlayer(0.5, GROUND, 0.5));
        ServerLevel nether = Main.level(Level.NETHER, 0, 256, GROUND);
        ServerLevel end = Main.level(Level.END, 0, 256, GROUND);
        tick(new MinecraftServer(List.of(overworld, nether, end)), TICKS);

        assertEquals(Set.of(1.5F, 5.0F), powers(overworld));
        assertFalse(overworld.placedBlocks.isEmpty());
        // Each placed block must be fire, in a cell that is air in the pattern and rests on stone.
        // For example, (2, 65, 0) qualifies because 65 > 64 and (2, 64, 0) is stone, while nothing
        // over an odd column has support.
        overworld.placedBlocks.forEach((pos, state) -> {
            assertEquals(Blocks.FIRE, state.block());
            assertTrue(terrain(pos).isAir() && terrain(pos.below()).isSolid());
        });

        assertTrue(nether.placedBlocks.containsValue(Blocks.FIRE.defaultBlockState()));
        for (ServerLevel.Explosion explosion : nether.explosions) {
            BlockPos center = BlockPos.containing(explosion.x(), explosion.y(), explosion.z());
            // Power-5.0 explosions must leave a 3x3 lava layer at the center's height, and others
            // only the center block.
            int ring = explosion.power() == 5.0F ? 1 : 0;
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    assertEquals(Blocks.LAVA, nether.getBlockState(center.offset(dx, 0, dz)).block());
                }
            }
        }

        assertEquals(Set.of(4.0F, 12.0F), powers(end));
        assertEquals(Set.of("amethyst_block", "budding_amethyst", "calcite", "medium_amethyst_bud"),
                end.placedBlocks.values().stream().map(state -> state.block().name()).collect(Collectors.toSet()));
        // Each power-12 explosion must bring six bolts and every other one two. For example, three
        // 12s and five 4s require 3*6 + 5*2 = 28 bolts.
        long bolts = end.entities.stream().filter(LightningBolt.class::isInstance).count();
        assertEquals(end.explosions.stream().mapToLong(explosion -> explosion.power() == 12.0F ? 6 : 2).sum(), bolts);
    }

    @Test
    void meteorsNeedPlayersAndAreLostWithoutImpactWhenTheyLeaveTheWorld() {
        ServerLevel empty = new ServerLevel(Level.OVERWORLD, -64, 320, GROUND);
        // Ground at -100 lies below the minimum Y of -64, so no stone exists inside the world for
        // a meteor to hit.
        ServerLevel bottomless = Main.level(Level.OVERWORLD, -64, 320, -100);
        ServerLevel discarded = Main.level(Level.NETHER, 0, 256, GROUND);
        MinecraftServer server = new MinecraftServer(List.of(empty, bottomless, discarded));

        // Stops at the first tick the Nether level holds a display, and get(0) below throws if
        // none appeared within TICKS.
        for (int tick = 0; tick < TICKS && displays(discarded).isEmpty(); tick++) {
            server.tickServer();
        }
        displays(discarded).get(0).discard();
        // With no players left, no new meteors are expected here, so any explosion in this level
        // could only come from the discarded one.
        discarded.players().clear();
        tick(server, TICKS);
        bottomless.players().clear();
        tick(server, 100);

        assertTrue(empty.entities.isEmpty());
        assertFalse(displays(bottomless).isEmpty());
        assertTrue(displays(bottomless).stream().noneMatch(Entity::isAlive));
        assertTrue(bottomless.explosions.isEmpty());
        assertTrue(discarded.explosions.isEmpty());
    }

    private static BlockState terrain(BlockPos pos) {
        // x & 1 also marks negative odd x as holes, since -1 & 1 is 1. An even z row tops out at
        // 64 and an odd one at 63.
        boolean stone = (pos.x() & 1) == 0 && pos.y() <= GROUND - (pos.z() & 1);
        return (stone ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
    }

    private static Set<Float> powers(ServerLevel level) {
        return level.explosions.stream().map(ServerLevel.Explosion::power).collect(Collectors.toSet());
    }
}
