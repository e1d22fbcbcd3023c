// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

/** The running host: one process playing the server and the local client. All state is static; start() resets it. */
public final class Host {
    static {
        // The bus logs through log4j-api alone; its simple logger avoids the "no implementation" warning.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private static final List<String> TRANSCRIPT = new ArrayList<>();
    private static final List<ModConfigSpec> CONFIGS = new ArrayList<>();
    private static MinecraftServer server;

    private Host() {
    }

    /** Fresh game bus, registries and client; loads the mods and their COMMON configs from gameDir/config; creates the server on gameDir/world. */
    public static void start(Path gameDir) {
        TRANSCRIPT.clear();
        CONFIGS.clear();
        server = null;
        HostRegistry.reset();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        Minecraft.reset();
        for (ModContainer mod : ModLoader.load()) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == ModConfig.Type.COMMON) {
                    config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
                    CONFIGS.add(config.getSpec());
                }
            }
        }
        server = new MinecraftServer(gameDir.resolve("world"));
    }

    public static MinecraftServer server() {
        return server;
    }

    /** The local client's player: the first one to have logged in, or null. */
    public static ServerPlayer localPlayer() {
        List<ServerPlayer> players = server == null ? List.of() : server.getPlayerList().getPlayers();
        return players.isEmpty() ? null : players.get(0);
    }

    /** One server tick, then one client tick. */
    public static void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    /** Saves the configs and stops the server (ServerStoppingEvent, world saved). */
    public static void stop() {
        CONFIGS.forEach(ModConfigSpec::save);
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    public static void log(String line) {
        System.out.println(line);
        TRANSCRIPT.add(line);
    }

    /** Every line logged since start (the live list). */
    public static List<String> transcript() {
        return TRANSCRIPT;
    }

    /** An entity event broadcast by a server level goes to the client mirror. */
    public static void onEntityEvent(Entity entity, byte id) {
        Minecraft.getInstance().onServerEntityEvent(entity, id);
    }
}
