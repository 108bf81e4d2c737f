// Stand-in for Minecraft's server: its levels, and a tick that ends by firing END_SERVER_TICK, as
// Fabric API does.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(List<ServerLevel> levels) {
        this.levels = levels;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    /**
     * Fires only END_SERVER_TICK; nothing else ticks.
     */
    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
