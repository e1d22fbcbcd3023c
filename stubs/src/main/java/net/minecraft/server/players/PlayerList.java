// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/** The players online (in login order) and the operators. New and respawning players go to the overworld spawn (0.5, 64, 0.5). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer login(String name) {
        if (getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.moveTo(0.5, 64, 0.5, 0, 0);
        level.addFreshEntity(player);
        players.add(player);
        Minecraft.getInstance().follow();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player);
        players.remove(player);
        player.disconnect();
        Minecraft.getInstance().follow();
    }

    /** Brings the player back at the spawn, whole again, and posts PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer player) {
        // The same object comes back, unlike the game's respawn, which builds a new ServerPlayer;
        // it also always lands at the fixed overworld spot, with no bed or set spawn point.
        player.restoreForRespawn();
        if (player.serverLevel() != server.overworld()) {
            player.moveToLevel(server.overworld());
        }
        player.moveTo(0.5, 64, 0.5, 0, 0);
        Minecraft.getInstance().follow();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getScoreboardName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The players online, in login order (a copy). */
    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public void op(ServerPlayer player) {
        // Operators are kept only in memory by UUID, unlike the game, which saves them to
        // ops.json.
        ops.add(player.getUUID());
    }

    public boolean isOp(ServerPlayer player) {
        return ops.contains(player.getUUID());
    }
}
