package com.milarex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ColorParticleOption;

/**
 * What the spark, shard, smoke and flake particles share: they fly exactly as spawned, are
 * self-lit and translucent, and their providers read the colour and size from the option.
 */
public abstract class EnergyParticle extends TextureSheetParticle {

    protected EnergyParticle(ClientLevel level, double x, double y, double z,
                             double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        // Reassigning keeps the exact spawn velocity instead of the jittered one set by the base
        // constructor: rings, pillars and upward pushes carry their shape in it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public int getLightColor(float partialTick) {
        return 0xF000F0; // self-lit
    }

    /** One energy particle's constructor. */
    @FunctionalInterface
    protected interface Factory {
        Particle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                        SpriteSet sprites, float r, float g, float b, float sizeMul);
    }

    protected static class Provider implements ParticleProvider<ColorParticleOption> {
        private final SpriteSet sprites;
        private final Factory factory;

        protected Provider(SpriteSet sprites, Factory factory) {
            this.sprites = sprites;
            this.factory = factory;
        }

        @Override
        public Particle createParticle(ColorParticleOption options, ClientLevel level,
                                       double x, double y, double z,
                                       double xd, double yd, double zd) {
            // The option's alpha channel carries the size multiplier, not opacity.
            return this.factory.create(level, x, y, z, xd, yd, zd, this.sprites,
                    options.getRed(), options.getGreen(), options.getBlue(), options.getAlpha());
        }
    }
}
