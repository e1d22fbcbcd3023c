/*
 * Subscribes to NeoForge server events and forwards each one. Command registration goes to
 * MilaRexCommands. Ticks, login, logout and respawn go to the MatchManager returned by
 * MatchManager.get for the event's server, and server stopping goes to MatchManager.forget. After
 * a dimension change or a respawn, the player is also sent the arena through
 * MatchManager.syncArenaTo.
 */
package com.milarex.game;

import com.milarex.command.MilaRexCommands;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Dispatches server events to the server's MatchManager. */
@EventBusSubscriber(modid = "milarex")
public final class ServerEvents {

    private ServerEvents() {}

    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        MilaRexCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Post phase, so this runs after the server's own work for each tick.
        MatchManager.get(event.getServer()).tick();
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        MatchManager.forget(event.getServer());
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities are handled; any other player entity is ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            MatchManager.get(player.server).onPlayerJoin(player);
        }
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MatchManager.get(player.server).onPlayerLeave(player);
        }
    }

    @SubscribeEvent
    static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MatchManager.syncArenaTo(player);
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Arena data is sent before the manager handles the respawn.
            MatchManager.syncArenaTo(player);
            MatchManager.get(player.server).onRespawn(player);
        }
    }
}
