/*
 * Holds a camera-shake impulse: source position, strength, radius and duration, written by the
 * stream codec in component order and rebuilt through the constructor.
 */
package com.milarex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: a camera-shake impulse, sent to players within {@link #radius}. */
public record ShakePayload(double x, double y, double z, float strength, float radius, int duration)
        implements CustomPacketPayload {

    public static final Type<ShakePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("milarex", "shake"));

    /**
     * The order of pairs fixes the wire layout, so both sides must use the same sequence; duration
     * is a variable-length int, while the three doubles and two floats have fixed widths.
     */
    public static final StreamCodec<ByteBuf, ShakePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, ShakePayload::x,
            ByteBufCodecs.DOUBLE, ShakePayload::y,
            ByteBufCodecs.DOUBLE, ShakePayload::z,
            ByteBufCodecs.FLOAT, ShakePayload::strength,
            ByteBufCodecs.FLOAT, ShakePayload::radius,
            ByteBufCodecs.VAR_INT, ShakePayload::duration,
            ShakePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
