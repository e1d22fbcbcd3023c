package com.milarex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.util.Mth;

/**
 * Burning energy particle: a mote that starts bright (whitened), cools down
 * to its variant color over the first half of its life, then burns out to
 * ember-dark. Rises slightly and flickers in size.
 */
public class EnergyFlameParticle extends TextureSheetParticle {

    private final float baseSize;
    private final float r0;
    private final float g0;
    private final float b0;
    private final float flickerSeed;

    protected EnergyFlameParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites,
                                  float r, float g, float b, float sizeMul) {
        super(level, x, y, z, xd, yd, zd);
        // Reassigning keeps the exact spawn velocity instead of the jittered one set by the base
        // constructor.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.r0 = r;
        this.g0 = g;
        this.b0 = b;
        // Example: sizeMul 0.5 scales the random 0.09 to 0.17 range by 1.5, giving 0.135 to 0.255.
        this.baseSize = (0.09F + this.random.nextFloat() * 0.08F) * (0.6F + sizeMul * 1.8F);
        this.quadSize = this.baseSize;
        // Lifetime is 10 to 19 ticks plus round(sizeMul * 8), so sizeMul 0.5 gives 14 to 23 ticks.
        this.lifetime = 10 + this.random.nextInt(10) + Math.round(sizeMul * 8.0F);
        this.gravity = -0.02F;          // embers rise
        this.friction = 0.93F;
        // Without physics the mote passes through blocks.
        this.hasPhysics = false;
        this.flickerSeed = this.random.nextFloat() * 20.0F;
        // A small random tilt of up to 0.3 radians either way. Setting oRoll equal means there is
        // no interpolated spin.
        this.roll = (this.random.nextFloat() - 0.5F) * 0.6F;
        this.oRoll = this.roll;
        this.pickSprite(sprites);
        // Spawn whitened.
        this.setColor(Math.min(1.0F, r + 0.5F), Math.min(1.0F, g + 0.5F), Math.min(1.0F, b + 0.5F));
    }

    @Override
    public void tick() {
        super.tick();

        float life = (float) this.age / (float) this.lifetime;

        // Flicker keeps the burn alive; shrink slightly as it burns out.
        float flicker = 0.85F + 0.15F * Mth.sin((this.age + this.flickerSeed) * 2.3F);
        // Size shrinks from 1.15 times the base at spawn to 0.25 times at death. The flicker
        // factor stays between 0.7 and 1.0.
        this.quadSize = this.baseSize * (1.15F - life * 0.9F) * flicker;

        // The quadratic fade holds opacity longer. Example: at half life alpha is still 0.75.
        this.alpha = 1.0F - life * life;

        // Blend from a whitened color to the variant color, then
        // fade toward ember-dark in the last quarter of the life.
        float w = Math.max(0.0F, 0.6F - life * 1.2F);
        // Darkening starts at three quarters of the life and reaches 0.4 brightness at the end,
        // never black.
        float dark = life > 0.75F ? 1.0F - (life - 0.75F) * 2.4F : 1.0F;
        this.rCol = Mth.lerp(w, this.r0, 1.0F) * dark;
        this.gCol = Mth.lerp(w, this.g0, 1.0F) * dark;
        this.bCol = Mth.lerp(w, this.b0, 1.0F) * dark;

        // Roll is held constant across frames.
        this.oRoll = this.roll;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public int getLightColor(float partialTick) {
        // Full block and sky light make the mote ignore world lighting.
        return 0xF000F0; // self-lit
    }

    public static class Provider implements ParticleProvider<ColorParticleOption> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(ColorParticleOption options, ClientLevel level,
                                       double x, double y, double z,
                                       double xd, double yd, double zd) {
            // The option's alpha channel carries the size multiplier, not opacity.
            return new EnergyFlameParticle(level, x, y, z, xd, yd, zd, this.sprites,
                    options.getRed(), options.getGreen(), options.getBlue(), options.getAlpha());
        }
    }
}
