package com.milarex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/**
 * Snow flake for the Frost ball: strong air drag settles any burst into a slow drift that falls,
 * flutters sideways and spins gently, then fades out. The caller already whitens the color.
 */
public class EnergyFlakeParticle extends EnergyParticle {

    private final float spin;
    private final float flutterSeed;

    protected EnergyFlakeParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites,
                                  float r, float g, float b, float sizeMul) {
        super(level, x, y, z, xd, yd, zd);
        // Example: sizeMul 0.5 scales the random 0.04 to 0.07 range by 1.3, giving 0.052 to 0.091.
        this.quadSize = (0.04F + this.random.nextFloat() * 0.03F) * (0.6F + sizeMul * 1.4F);
        // Lifetime is 40 to 59 ticks plus round(sizeMul * 20).
        this.lifetime = 40 + this.random.nextInt(20) + Math.round(sizeMul * 20.0F);
        // Against friction 0.9 this settles to a fall of about 0.02 blocks per tick.
        this.gravity = 0.06F;
        this.friction = 0.9F;
        // Flakes settle on blocks.
        this.hasPhysics = true;
        this.flutterSeed = this.random.nextFloat() * 20.0F;
        // Slow spin of up to 0.05 radians per tick either way.
        this.spin = (this.random.nextFloat() - 0.5F) * 0.1F;
        this.roll = this.random.nextFloat() * 6.2831855F;
        this.oRoll = this.roll;
        this.pickSprite(sprites);
        this.setColor(r, g, b);
    }

    @Override
    public void tick() {
        super.tick();

        float life = (float) this.age / (float) this.lifetime;
        // Sideways flutter: a slow circle of 0.004 blocks per tick² that drag keeps small.
        float phase = (this.age + this.flutterSeed) * 0.3F;
        this.xd += Mth.sin(phase) * 0.004F;
        this.zd += Mth.cos(phase) * 0.004F;

        this.oRoll = this.roll;
        this.roll += this.spin;

        // Full opacity for the first 70% of the life, then a linear fade to zero.
        this.alpha = life > 0.7F ? 1.0F - (life - 0.7F) / 0.3F : 1.0F;
    }

    public static class Provider extends EnergyParticle.Provider {
        public Provider(SpriteSet sprites) {
            super(sprites, EnergyFlakeParticle::new);
        }
    }
}
