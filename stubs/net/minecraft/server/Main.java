// Stand-in for the dedicated server started through Fabric Loader: loads the mod's main entrypoint
// from fabric.mod.json, ticks three flat dimensions with one player each and reports what happened.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

public final class Main {
    public static void main(String[] args) throws Exception {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 300;
        int ground = args.length > 1 ? Integer.parseInt(args[1]) : 64;

        String modJson = new String(Main.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        // Only the first string in the main array is loaded, whereas Fabric Loader initializes
        // every main entrypoint listed.
        String entrypoint = modJson.replaceAll("(?s).*\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\".*", "$1");
        ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();

        List<ServerLevel> levels = List.of(
                level(Level.OVERWORLD, -64, 320, ground),
                level(Level.NETHER, 0, 256, ground),
                level(Level.END, 0, 256, ground)
        );
        MinecraftServer server = new MinecraftServer(levels);
        // Each tickServer here only fires END_SERVER_TICK, and no entities move or blocks update
        // unless the mod does it, unlike Minecraft's server tick.
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }

        for (ServerLevel level : levels) {
            List<Display.BlockDisplay> meteors = displays(level);
            System.out.printf("%s: %d meteors, %d giant, %d still falling, %d lightning bolts%n", level.dimension().location(),
                    meteors.size(),
                    meteors.stream().filter(display -> display.getTransformation().scale().x() == 3.0F).count(),
                    meteors.stream().filter(Entity::isAlive).count(),
                    level.entities.stream().filter(LightningBolt.class::isInstance).count());
            System.out.println("  explosions by power " + tally(level.explosions.stream().map(ServerLevel.Explosion::power)));
            level.explosions.stream().limit(3).forEach(explosion -> System.out.printf("    at %.1f %.1f %.1f%n",
                    explosion.x(), explosion.y(), explosion.z()));
            System.out.println("  blocks placed " + tally(level.placedBlocks.values().stream().map(state -> state.block().name())));
            System.out.println("  particles sent " + level.particles);
        }
    }

    public static List<Display.BlockDisplay> displays(ServerLevel level) {
        return level.entities.stream().filter(Display.BlockDisplay.class::isInstance).map(Display.BlockDisplay.class::cast).toList();
    }

    private static <T> Map<T, Long> tally(Stream<T> values) {
        return values.collect(Collectors.groupingBy(value -> value, TreeMap::new, Collectors.counting()));
    }

    public static ServerLevel level(ResourceKey<Level> dimension, int minY, int maxY, int ground) {
        ServerLevel level = new ServerLevel(dimension, minY, maxY, ground);
        level.players().add(new ServerPlayer(0.5, ground, 0.5));
        return level;
    }
}
