/*
 * Describes one bounce as a network payload with three double coordinates, a packed int and two
 * floats. The of factory packs face, variant and scale into the int, and the face, variant and
 * scale accessors unpack it on the receiving side, so both must keep the same bit layout.
 */
package com.milarex.network;

import com.milarex.BallVariant;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Server -> nearby client: the hit position, face, ball variant, size, power and impact
 * of a bounce, with face, variant and size packed into one int.
 */
public record BounceFxPayload(double x, double y, double z, int packed, float power, float impact)
        implements CustomPacketPayload {

    public static final Type<BounceFxPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("milarex", "bounce_fx"));

    public static final StreamCodec<ByteBuf, BounceFxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, BounceFxPayload::x,
            ByteBufCodecs.DOUBLE, BounceFxPayload::y,
            ByteBufCodecs.DOUBLE, BounceFxPayload::z,
            ByteBufCodecs.VAR_INT, BounceFxPayload::packed,
            ByteBufCodecs.FLOAT, BounceFxPayload::power,
            ByteBufCodecs.FLOAT, BounceFxPayload::impact,
            BounceFxPayload::new);

    /** Pack direction (bits 0-2), variant (bits 3-5) and scale in 1/16ths (bits 6-13). */
    public static BounceFxPayload of(double x, double y, double z, Direction face,
                                     BallVariant variant, float power, float scale, float impact) {
        // Scale becomes a count of sixteenths clamped to 1..255, so it fits the 8-bit field and is
        // never zero; scale 1.5 gives 24, while 20.0 would give 320 and clamps to 255.
        int s = Mth.clamp(Math.round(scale * 16.0F), 1, 255);
        // Face ordinal fills bits 0-2 and the variant is shifted past it; face ordinal 1, variant
        // 2 and s 24 give 1 | 16 | 1536 = 1553.
        return new BounceFxPayload(x, y, z, face.ordinal() | (variant.ordinal() << 3) | (s << 6), power, impact);
    }

    public Direction face() {
        return Direction.values()[packed & 0b111];
    }

    public BallVariant variant() {
        return BallVariant.byIndex((packed >> 3) & 0b111);
    }

    public float scale() {
        // Reading 1553 >> 6 gives 24, so this returns 1.5; no mask is needed because nothing is
        // packed above the scale bits.
        return (packed >> 6) / 16.0F;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
