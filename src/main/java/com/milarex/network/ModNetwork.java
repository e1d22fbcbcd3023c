/*
 * Registers four server-to-client payloads with their codecs and client handlers when the mod bus
 * fires the registration event, and provides static helpers that build and send them. Shake and
 * bounce go to players near a point, arena data goes to one player or a whole dimension, and match
 * state goes to one player.
 */
package com.milarex.network;

import com.milarex.BallVariant;
import com.milarex.client.ArenaClient;
import com.milarex.client.ClientShake;
import com.milarex.client.ImpactDecals;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Payload registration (mod bus) and the server-side packet helpers. */
@EventBusSubscriber(modid = "milarex", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {

    private ModNetwork() {
    }

    @SubscribeEvent
    static void register(RegisterPayloadHandlersEvent event) {
        // Every payload registered below shares registrar version "1".
        PayloadRegistrar registrar = event.registrar("1");
        // Each playToClient call pairs a type id with its codec and the client method that runs on
        // the decoded payload; none of these channels accept packets from the client.
        registrar.playToClient(ShakePayload.TYPE, ShakePayload.STREAM_CODEC, ClientShake::handle);
        registrar.playToClient(BounceFxPayload.TYPE, BounceFxPayload.STREAM_CODEC, ImpactDecals::handle);
        registrar.playToClient(ArenaSyncPayload.TYPE, ArenaSyncPayload.STREAM_CODEC, ArenaClient::handleArena);
        registrar.playToClient(MatchStatePayload.TYPE, MatchStatePayload.STREAM_CODEC, ArenaClient::handleMatch);
    }

    /** Screen shake broadcast to everyone near {@code pos} within {@code radius}. */
    public static void sendShake(ServerLevel level, Vec3 pos, float strength, float radius, int duration) {
        // The null excluded player means no one in range is skipped, and the same radius both
        // picks the recipients and is sent inside the payload.
        PacketDistributor.sendToPlayersNear(level, null, pos.x, pos.y, pos.z, radius,
                new ShakePayload(pos.x, pos.y, pos.z, strength, radius, duration));
    }

    /** Everything needed to replicate the bounce visuals, broadcast to players within 64 blocks. */
    public static void sendBounce(ServerLevel level, Vec3 hit, Direction face,
                                  BallVariant variant, float power, float scale, float impact) {
        // Recipients are players within a fixed 64-block radius of the hit point; face, variant
        // and scale travel packed into one int.
        PacketDistributor.sendToPlayersNear(level, null, hit.x, hit.y, hit.z, 64.0,
                BounceFxPayload.of(hit.x, hit.y, hit.z, face, variant, power, scale, impact));
    }

    /**
     * Sends arena data to a single player, unlike the level-wide overload below.
     */
    public static void sendArena(ServerPlayer player, CompoundTag goals) {
        PacketDistributor.sendToPlayer(player, new ArenaSyncPayload(goals));
    }

    /** Arena data to every player in the level's dimension. */
    public static void sendArena(ServerLevel level, CompoundTag goals) {
        PacketDistributor.sendToPlayersInDimension(level, new ArenaSyncPayload(goals));
    }

    public static void sendMatchState(ServerPlayer player, CompoundTag state) {
        PacketDistributor.sendToPlayer(player, new MatchStatePayload(state));
    }
}
