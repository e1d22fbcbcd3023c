package com.milarex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/**
 * Smoke puff: big, slow and long-lived. Heavy drag stalls bursts into a cloud that drifts up
 * gently, swelling and thinning out as it ages. The color is kept as is, so dark smoke and ink
 * stay dark and mist stays pale.
 */
public class EnergySmokeParticle extends EnergyParticle {

    private final float baseSize;
    private final float spin;

    protected EnergySmokeParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites,
                                  float r, float g, float b, float sizeMul) {
        super(level, x, y, z, xd, yd, zd);
        // Example: sizeMul 0.5 scales the random 0.25 to 0.35 range by 1.25, giving 0.31 to 0.44.
        this.baseSize = (0.25F + this.random.nextFloat() * 0.10F) * (0.5F + sizeMul * 1.5F);
        this.quadSize = this.baseSize;
        // Lifetime is 30 to 49 ticks plus round(sizeMul * 30), so sizeMul 1 lives 60 to 79.
        this.lifetime = 30 + this.random.nextInt(20) + Math.round(sizeMul * 30.0F);
        this.gravity = -0.01F;          // a gentle rise
        // Heavy drag: a burst at 0.3 blocks per tick stalls within about 2 blocks.
        this.friction = 0.85F;
        this.hasPhysics = false;
        // A slow roll drift of up to 0.025 radians per tick either way.
        this.spin = (this.random.nextFloat() - 0.5F) * 0.05F;
        this.roll = this.random.nextFloat() * 6.2831855F;
        this.oRoll = this.roll;
        this.alpha = 0.0F;
        this.pickSprite(sprites);
        this.setColor(r, g, b);
    }

    @Override
    public void tick() {
        super.tick();

        float life = (float) this.age / (float) this.lifetime;
        // Swells to 1.8 times its spawn size.
        this.quadSize = this.baseSize * (1.0F + life * 0.8F);
        // Fades in over the first eighth of the life, then thins out linearly: 0.4 at 50%.
        this.alpha = 0.8F * Math.min(1.0F, life * 8.0F) * (1.0F - life);

        this.oRoll = this.roll;
        this.roll += this.spin;
    }

    public static class Provider extends EnergyParticle.Provider {
        public Provider(SpriteSet sprites) {
            super(sprites, EnergySmokeParticle::new);
        }
    }
}
