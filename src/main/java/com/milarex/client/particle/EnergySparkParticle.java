package com.milarex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/**
 * Energy spark: a self-lit mote that flies exactly as spawned. Size and life grow with the size
 * multiplier, so small sparks are tiny and brief while large ones are soft, slow, dimmer glows.
 * The color arrives already whitened by the caller, so the spark keeps it as is.
 */
public class EnergySparkParticle extends EnergyParticle {

    private final float baseSize;
    private final float peakAlpha;

    protected EnergySparkParticle(ClientLevel level, double x, double y, double z,
                                  double xd, double yd, double zd, SpriteSet sprites,
                                  float r, float g, float b, float sizeMul) {
        super(level, x, y, z, xd, yd, zd);
        // The square separates the two bands callers use. Example: sizeMul 0.2 scales the random
        // 0.04 to 0.07 range by 0.7 (0.028 to 0.049), sizeMul 0.85 by 4.1 (0.16 to 0.29).
        float grow = 0.5F + 5.0F * sizeMul * sizeMul;
        this.baseSize = (0.04F + this.random.nextFloat() * 0.03F) * grow;
        this.quadSize = this.baseSize;
        // Lifetime is 4 to 8 ticks plus round(sizeMul² * 18): a tiny spark lives a few ticks, a
        // glow at sizeMul 0.85 lives 17 to 21.
        this.lifetime = 4 + this.random.nextInt(5) + Math.round(sizeMul * sizeMul * 18.0F);
        // No buoyancy of its own: callers add the lift they want to the velocity.
        this.gravity = 0.0F;
        // Moderate drag: 12% of the speed is lost per tick, so a ring spark launched at 0.8 blocks
        // per tick covers about 4 blocks in 7 ticks.
        this.friction = 0.88F;
        this.hasPhysics = false;
        // Glows are dimmer so a cluster of them stays soft: sizeMul 1 peaks at 0.55.
        this.peakAlpha = 1.0F - 0.45F * sizeMul;
        this.alpha = this.peakAlpha;
        // A random fixed roll, so neighbouring sparks do not line up.
        this.roll = this.random.nextFloat() * 6.2831855F;
        this.oRoll = this.roll;
        this.pickSprite(sprites);
        this.setColor(r, g, b);
    }

    @Override
    public void tick() {
        super.tick();

        float life = (float) this.age / (float) this.lifetime;
        // Shrinks to half its size and fades quadratically, holding brightness early on.
        this.quadSize = this.baseSize * (1.0F - life * 0.5F);
        this.alpha = this.peakAlpha * (1.0F - life * life);

        // Roll is held constant across frames.
        this.oRoll = this.roll;
    }

    public static class Provider extends EnergyParticle.Provider {
        public Provider(SpriteSet sprites) {
            super(sprites, EnergySparkParticle::new);
        }
    }
}
