// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Particle options carrying one ARGB colour. */
public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int argb;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int argb) {
        this.type = type;
        this.argb = argb;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(type, argb);
    }

    public static MapCodec<ColorParticleOption> codec(ParticleType<ColorParticleOption> type) {
        // This stub's codec defines no fields, so it encodes nothing, unlike Minecraft, whose
        // codec reads and writes the colour.
        return new MapCodec<>() {
        };
    }

    /** The colour on the wire: the ARGB int. */
    public static StreamCodec<? super ByteBuf, ColorParticleOption> streamCodec(ParticleType<ColorParticleOption> type) {
        return ByteBufCodecs.INT.map(argb -> create(type, argb), option -> option.argb);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    public float getRed() {
        return (argb >> 16 & 0xFF) / 255f;
    }

    public float getGreen() {
        return (argb >> 8 & 0xFF) / 255f;
    }

    public float getBlue() {
        return (argb & 0xFF) / 255f;
    }

    public float getAlpha() {
        return (argb >>> 24) / 255f;
    }
}
