package com.milarex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/**
 * Debris chipped off the ball: a tumbling fragment thrown up and out that falls under real
 * gravity and lands on blocks. It keeps its color (Meteor rock and Void shards stay dark) and
 * fades out near the end of its life.
 */
public class EnergyShardParticle extends EnergyParticle {

    private final float spin;

    protected EnergyShardParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites,
                                  float r, float g, float b, float sizeMul) {
        super(level, x, y, z, xd, yd, zd);
        // Example: sizeMul 0.5 scales the random 0.05 to 0.10 range by 1.4, giving 0.07 to 0.14.
        this.quadSize = (0.05F + this.random.nextFloat() * 0.05F) * (0.6F + sizeMul * 1.6F);
        // Lifetime is 20 to 34 ticks plus round(sizeMul * 10).
        this.lifetime = 20 + this.random.nextInt(15) + Math.round(sizeMul * 10.0F);
        // Falls: 0.032 blocks per tick², so an upward push of 0.2 peaks about 0.6 blocks up.
        this.gravity = 0.8F;
        this.friction = 0.98F;
        // Debris lands on blocks instead of passing through them.
        this.hasPhysics = true;
        // Tumbles at up to 0.3 radians per tick either way.
        this.spin = (this.random.nextFloat() - 0.5F) * 0.6F;
        this.roll = this.random.nextFloat() * 6.2831855F;
        this.oRoll = this.roll;
        this.pickSprite(sprites);
        // No whitening: dark shards must stay dark.
        this.setColor(r, g, b);
    }

    @Override
    public void tick() {
        super.tick();

        float life = (float) this.age / (float) this.lifetime;
        // Interpolated tumble: oRoll holds last frame's angle.
        this.oRoll = this.roll;
        // The spin slows as the fragment ages, so landed debris comes to rest.
        this.roll += this.spin * (1.0F - life);
        // Full opacity for the first 70% of the life, then a linear fade to zero.
        this.alpha = life > 0.7F ? 1.0F - (life - 0.7F) / 0.3F : 1.0F;
    }

    public static class Provider extends EnergyParticle.Provider {
        public Provider(SpriteSet sprites) {
            super(sprites, EnergyShardParticle::new);
        }
    }
}
