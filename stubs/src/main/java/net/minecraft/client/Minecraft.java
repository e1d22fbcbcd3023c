// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client;

import host.ClientRender;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

/**
 * The client of the single-player game: mirrors the level of {@code Host.localPlayer()}, ticks the client
 * copies and particles, and draws recording frames (see {@link ClientRender}).
 */
public class Minecraft {
    private static Minecraft instance = new Minecraft();

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final List<QueuedEvent> entityEvents = new ArrayList<>();
    private ClientRender.Frame lastFrame;

    private record QueuedEvent(ResourceKey<Level> dimension, int entityId, byte eventId) {}

    public static Minecraft getInstance() {
        return instance;
    }

    /** A fresh client (no level, no player, no particles). */
    public static void reset() {
        instance = new Minecraft();
    }

    public boolean isPaused() {
        return false;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** A server entity broadcast an entity event: delivered to its client copy on the next client tick. */
    public void onServerEntityEvent(Entity serverEntity, byte id) {
        entityEvents.add(new QueuedEvent(serverEntity.level().dimension(), serverEntity.getId(), id));
    }

    /**
     * Joins, leaves or changes level with the local player, as the game's client does when the server tells it:
     * a new mirror is made, with its first copy of the level, only when the local player or its level changed.
     */
    public void follow() {
        ServerPlayer sp = Host.localPlayer();
        if (sp == null) {
            player = null;
            level = null;
            particleEngine.clear();
            entityEvents.clear();
        } else if (level == null || player == null || !level.dimension().equals(sp.level().dimension())
                || !player.getUUID().equals(sp.getUUID())) {
            level = new ClientLevel(sp.level().dimension(), sp.level());
            player = new LocalPlayer(level, sp.getUUID(), sp.getScoreboardName());
            particleEngine.clear();
            level.syncFromServer(player);
        }
    }

    /** One client tick: sync the mirror, deliver entity events, tick copies and particles, post ClientTickEvent.Post. */
    public void tick() {
        follow();
        if (level != null) {
            ResourceKey<Level> dimension = level.dimension();
            level.syncFromServer(player);
            List<QueuedEvent> events = new ArrayList<>(entityEvents);
            entityEvents.clear();
            for (QueuedEvent e : events) {
                Entity copy = e.dimension().equals(dimension) ? level.getEntity(e.entityId()) : null;
                if (copy != null) {
                    copy.handleEntityEvent(e.eventId());
                }
            }
            level.removeGone();
            level.tickEntities();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws one frame and returns its summary (the numbers stay readable through {@link #lastFrame()}). */
    public String renderFrame() {
        lastFrame = ClientRender.render(this);
        return lastFrame.summary();
    }

    @Nullable
    public ClientRender.Frame lastFrame() {
        return lastFrame;
    }
}
