// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.HostRegistry;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Sends payloads to players. Each payload goes through the codec registered for its type (encoded into a
 * netty buffer and decoded back); the local client's player gets the decoded copy handed to the bound
 * handler, other players are only named in the log.
 */
public final class PacketDistributor {
    private static final IPayloadContext CONTEXT = new IPayloadContext() {
    };

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(List.of(player), payload, more);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(playersOf(level, null, 0, 0, 0, -1), payload, more);
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(playersOf(level, excluded, x, y, z, radius), payload, more);
    }

    /** The level's players, less the excluded one, closer than radius to (x, y, z) when radius >= 0. */
    private static List<ServerPlayer> playersOf(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z, double radius) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : level.players()) {
            double dx = p.getX() - x, dy = p.getY() - y, dz = p.getZ() - z;
            if (p instanceof ServerPlayer sp && sp != excluded && (radius < 0 || dx * dx + dy * dy + dz * dz < radius * radius)) {
                out.add(sp);
            }
        }
        return out;
    }

    private static void send(List<ServerPlayer> receivers, CustomPacketPayload payload, CustomPacketPayload[] more) {
        deliver(receivers, payload);
        for (CustomPacketPayload p : more) {
            deliver(receivers, p);
        }
    }

    private static void deliver(List<ServerPlayer> receivers, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        HostRegistry.PayloadBinding<?> binding = HostRegistry.payload(id);
        if (binding == null) {
            throw new IllegalStateException("Payload " + id + " was sent but never registered");
        }
        if (receivers.isEmpty()) {
            return;
        }
        ServerPlayer local = Host.localPlayer();
        List<String> others = new ArrayList<>();
        for (ServerPlayer p : receivers) {
            if (p != local) {
                others.add(p.getScoreboardName());
            }
        }
        transmit(binding, payload, receivers.contains(local));
        if (!others.isEmpty()) {
            Host.log("[net] " + id + " to " + String.join(", ", others));
        }
    }

    /** Encodes the payload, decodes it back (all bytes must be read) and, for the local client, runs the handler. */
    @SuppressWarnings("unchecked")
    private static <T> void transmit(HostRegistry.PayloadBinding<T> binding, CustomPacketPayload payload, boolean toLocalClient) {
        ByteBuf buf = Unpooled.buffer();
        try {
            binding.codec().encode(buf, (T) payload);
            T received = binding.codec().decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
            if (toLocalClient) {
                Host.log("[client] " + received);
                binding.handler().handle(received, CONTEXT);
            }
        } finally {
            buf.release();
        }
    }
}
