// Stand-in for Minecraft's ServerLevel: flat stone below a ground height, recording what it is given.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final Map<BlockPos, BlockState> placedBlocks = new HashMap<>();
    public final Map<String, Integer> particles = new TreeMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int maxY;
    private final int groundY;

    public ServerLevel(ResourceKey<Level> dimension, int minY, int maxY, int groundY) {
        this.dimension = dimension;
        this.minY = minY;
        this.maxY = maxY;
        this.groundY = groundY;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.y() >= minY && pos.y() < maxY;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = placedBlocks.get(pos);
        return placed != null ? placed : (pos.y() < groundY ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /**
     * Always stores the state and returns true, even outside world bounds, where Minecraft's
     * returns false.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        placedBlocks.put(pos, state);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /**
     * Only records the explosion and breaks no blocks, unlike Minecraft.
     */
    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        explosions.add(new Explosion(x, y, z, power));
    }

    public int sendParticles(
            ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.merge(particle.name(), count, Integer::sum);
        return count;
    }

    public record Explosion(double x, double y, double z, float power) {
    }
}
