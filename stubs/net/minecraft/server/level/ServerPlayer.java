// Stand-in for Minecraft's ServerPlayer: a player standing at a position.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public class ServerPlayer extends Entity {
    public ServerPlayer(double x, double y, double z) {
        setPos(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(getX()) >> 4, (int) Math.floor(getZ()) >> 4);
    }
}
