// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core.particles;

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
