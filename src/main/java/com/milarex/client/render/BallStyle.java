package com.milarex.client.render;

import net.minecraft.world.phys.Vec3;

/**
 * A visual identity for one {@link com.milarex.BallVariant}: how its trail looks, the core it
 * renders, and the burst that plays at detonation. Everything a style needs arrives through the
 * {@link RenderCtx}.
 */
public interface BallStyle {

  /** Trail behind the ball. The default is the shared energy-keyed white ribbon. */
  default void renderWorld(RenderCtx ctx) {
    // Width goes from 0.16 to 0.42 times scale and alpha from 0.35 to 0.7 as ratio goes from 0 to
    // 1.
    Fx.trailRibbon(ctx.pose(), ctx.add(), ctx.ball().getTrail(), ctx.center(), ctx.camPos(),
        ctx.base(), (0.16f + 0.26f * ctx.ratio()) * ctx.scale(), 0.35f + 0.35f * ctx.ratio(),
        Fx.WHITE, 0.6f);
  }

  /** Core model work, drawn inside the shared scaled frame. */
  void renderCore(RenderCtx ctx);

  /** The detonation burst at the given progress. */
  void renderExplosion(RenderCtx ctx, float progress);

  /** Unit travel direction when meaningfully moving, else null. */
  static Vec3 flightDir(RenderCtx ctx) {
    Vec3 v = ctx.ball().getDeltaMovement();
    // Below a squared speed of 1e-4 (0.01 per tick) normalizing would give an unstable direction,
    // so callers get null instead.
    return v.lengthSqr() < 1.0e-4 ? null : v.normalize();
  }
}
