/*
 * Draws short-lived impact decals, one look per ball variant, as flat layered geometry against a
 * struck face. draw derives the shared inputs from the decal and its progress t: size, fade,
 * growth, colour and a time-bucketed Random. It then switches on the variant and calls one
 * painter, with the classic painter taking any variant it does not name. Each painter stacks
 * discs, rings, outlines, bolts and tapered beams, calling next between layers. Additive pieces go
 * to the add consumer; the dark meteor and void discs and the pale frost plate go to solid.
 * duration gives the lifetime value for each variant.
 */
package com.milarex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.milarex.BallVariant;
import com.milarex.client.ImpactDecals;

import java.util.Random;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Impact-decal renderers for {@link ImpactDecals}: small quad geometry drawn flat against the
 * struck block face, in the visual language of each impactor.
 */
public final class DecalStyles {
  private DecalStyles() {}

  /**
   * Offsets are never undone inside a painter, so each later element sits one more LAYER above the
   * face than the one before it.
   */
  private static final float LAYER = 0.007f; // normal-axis bump between stacked elements

  /**
   * The longest value is FROST at 64; variants not listed, including CLASSIC, TEMPEST and PHOENIX,
   * get 32.
   */
  public static int duration(BallVariant variant) {
    return switch (variant) {
      case METEOR -> 56;
      case FROST -> 64;
      case VOID -> 40;
      default -> 32;
    };
  }

  /** Hop to a fresh coplanar plane — against z-fighting without disturbing the pose frame. */
  private static void next(PoseStack pose) {
    // Moves along the local z axis, which draw's callers treat as the face normal; the painters
    // draw their flat shapes in x and y.
    pose.translate(0, 0, LAYER);
  }

  public static void draw(
      ImpactDecals.Decal decal, PoseStack pose, VertexConsumer add, VertexConsumer solid,
      float t, float time) {
    // The impact is normalised by 1.4 and clamped to [0.15, 1.8]. Example: impact 0.7 gives hit
    // 0.5, so with power 0 and scale 1, size = 1 × 1 × (0.5 + 0.5) = 1.
    float hit = Mth.clamp(decal.impact() / 1.4f, 0.15f, 1.8f);
    float size = (1f + decal.power() * 0.6f) * (0.7f + decal.scale() * 0.3f) * (0.5f + hit);
    // The fade is quadratic, so the decal dims quickly at first. At t 0.5 it is 0.25, and at t 1
    // it reaches 0.
    float fade = (1f - t) * (1f - t);
    float grow = Fx.easeOut(t);
    float[] color = decal.variant().color(decal.power());
    // The seed changes only when time crosses a multiple of 2. Anything drawn from rng therefore
    // holds still between those steps and then jumps.
    Random rng = new Random(decal.seed() + (long) (time / 2f)); // jitter stutters in discrete steps
    // The push and pop around the painter stop the stacked next offsets and any other transforms
    // from reaching the caller's pose.
    pose.pushPose();
    switch (decal.variant()) {
      case METEOR -> meteor(pose, add, solid, size, t, fade, grow, time, decal.seed(), rng);
      case TEMPEST -> tempest(pose, add, size, t, fade, grow, time, rng);
      case VOID -> voidBall(pose, add, solid, size, t, fade, grow, time);
      case FROST -> frost(pose, add, solid, size, t, fade, grow, time, decal.seed());
      case PHOENIX -> phoenix(pose, add, size, t, fade, grow, time, decal.seed());
      default -> classic(pose, add, size, t, fade, grow, time, color, rng);
    }
    pose.popPose();
  }

  // ======================================================================== CLASSIC
  private static void classic(PoseStack p, VertexConsumer c, float size, float t, float fade,
                              float grow, float time, float[] color, Random rng) {
    Fx.glowDisc(p, c, size * 0.5f * (1f - t * 0.5f), color, 0.6f * fade);
    next(p);
    Fx.ring(p, c, size * 0.9f * grow, size * 1.1f * grow, color, fade * 0.7f);
    next(p);
    Fx.squareOutline(p, c, size * 1.6f * grow, 0.03f + 0.05f * fade, time * 6f, color, fade, 0.4f * fade);
    next(p);
    // This inner white square runs on its own curve, 1.4 times faster, so it reaches full size at
    // t ≈ 0.714 while grow is still rising.
    Fx.squareOutline(p, c, size * 1.1f * Fx.easeOut(Mth.clamp(t * 1.4f, 0, 1)), 0.025f + 0.04f * fade,
        45f - time * 8f, Fx.WHITE, fade * 0.8f, 0f);
    next(p);
    for (int i = 0; i < 4; i++) {
      // Four bolts sit a quarter turn apart, with the whole cross turned 0.4 rad off the axes.
      float a = (float) (i * Math.PI / 2) + 0.4f;
      float r = size * 0.9f * grow;
      Fx.bolt(p, c, 0, 0, 0, Mth.cos(a) * r, Mth.sin(a) * r, 0, 4, 0.12f, color, fade * 0.8f, rng);
    }
    next(p);
    Fx.rays(p, c, 8, size * 0.2f, size * 0.7f * grow, 0.03f, time * 4f, Fx.WHITE, fade * 0.6f);
    Fx.beam(p.last().pose(), c, 0, 0, 0, 0, 0, 0.6f * fade, 0.05f, color, fade * 0.6f);
  }

  // ======================================================================== METEOR
  private static void meteor(PoseStack p, VertexConsumer c, VertexConsumer solid, float size,
                             float t, float fade, float grow, float time, long seed, Random rng) {
    // The scorch stays at full strength until t 0.5 and then falls linearly to 0 at t 1. Example:
    // t 0.75 gives 0.5.
    float dark = 1f - Mth.clamp((t - 0.5f) / 0.5f, 0f, 1f); // scorch cools toward the end
    // The crater disc is at full size from t 1/3 onwards.
    float disc = Fx.easeOut(Mth.clamp(t * 3f, 0, 1));       // crater blasts outward quickly
    Fx.glowDisc(p, solid, size * 0.9f * disc, SCORCH, 0.85f * dark, 0.1f * dark);
    next(p);
    Fx.glowDisc(p, c, size * 0.55f * disc, LAVA, 0.5f * fade);
    next(p);
    Fx.ring(p, c, size * 0.9f * grow, size * 1.25f * grow, LAVA, fade * 0.9f);
    next(p);
    Fx.squareOutline(p, c, size * 1.8f * grow, 0.04f + 0.06f * fade, 45f, EMBER, fade * 0.8f, 0f);
    next(p);
    // Magma fractures radiating over the scorch, pulsing over time.
    Random fracture = new Random(seed);
    // The crack angles and lengths come from a Random seeded only by the decal seed, so the
    // pattern is the same in every frame. Each of the 7 cracks is spaced evenly, then pushed up to
    // 0.5 rad off its slot.
    int cracks = 7;
    for (int i = 0; i < cracks; i++) {
      float a = (float) (i * Math.PI * 2 / cracks) + fracture.nextFloat() * 0.5f;
      float r = size * (0.5f + fracture.nextFloat() * 0.5f) * disc;
      // Adding i to the phase puts each crack's pulse out of step with its neighbours.
      float pulse = 0.5f + 0.5f * Mth.sin(time * 0.4f + i);
      Fx.bolt(p, c, 0, 0, 0, Mth.cos(a) * r, Mth.sin(a) * r, 0, 5, 0.12f, LAVA, dark * (0.5f + 0.5f * pulse), fracture);
    }
    next(p);
    // Dying flames: columns on a shared envelope — rise, peak, flicker out.
    Matrix4f pose = p.last().pose();
    // This sine arc is 0 at t 0, peaks at t 0.3 and is 0 again from t 0.6 onwards, so the flames
    // are gone well before the decal ends.
    float flame = Mth.sin(Mth.clamp(t / 0.6f, 0f, 1f) * (float) Math.PI);
    for (int i = 0; i < 10; i++) {
      // The flame positions come from the time-bucketed rng, so the columns move to new spots
      // every 2 time units.
      float a = rng.nextFloat() * (float) Math.PI * 2f;
      float r = rng.nextFloat() * size * 0.6f;
      float up = (0.3f + rng.nextFloat() * 0.6f) * flame;
      float x = Mth.cos(a) * r;
      float y = Mth.sin(a) * r;
      Fx.taperedBeam(pose, c, x, y, 0, x, y, up, 0.09f, 0.01f, i % 2 == 0 ? LAVA : EMBER, flame * 0.9f, 0f);
    }
  }

  // ======================================================================== TEMPEST
  private static void tempest(PoseStack p, VertexConsumer c, float size, float t, float fade,
                              float grow, float time, Random rng) {
    // The flash alpha falls linearly from 0.9 at t 0 to 0 at t 0.2.
    if (t < 0.2f) {
      // Brief white flash right at contact.
      Fx.glowDisc(p, c, size * 0.8f, Fx.WHITE, (1f - t / 0.2f) * 0.9f);
    }
    next(p);
    // Plasma pool: a glow, a white ring and a fast-spinning, flickering square.
    Fx.glowDisc(p, c, size * 0.4f, STORM, 0.5f * fade);
    next(p);
    Fx.ring(p, c, size * grow, size * 1.15f * grow, Fx.WHITE, fade * 0.7f);
    next(p);
    // On each rng reroll there is a 20% chance that the square drops to alpha 0.2, which makes it
    // flicker.
    Fx.squareOutline(p, c, size * 1.5f * grow, 0.03f, time * 20f, STORM, rng.nextFloat() < 0.2f ? 0.2f : fade, 0f);
    next(p);
    // Random lightning branches from the center.
    int spokes = 6 + rng.nextInt(3);
    for (int i = 0; i < spokes; i++) {
      float a = rng.nextFloat() * (float) Math.PI * 2f;
      float r = size * (0.6f + rng.nextFloat()) * grow;
      Fx.bolt(p, c, 0, 0, 0, Mth.cos(a) * r, Mth.sin(a) * r, 0, 6, 0.20f, STORM, fade, rng);
    }
    // Bolts arcing up off the struck plane.
    for (int i = 0; i < 3; i++) {
      // Each arc starts at half the grown size and ends 1.3 times further out. Its end is lifted
      // 0.8 to 1.8 along z, off the face.
      float a = rng.nextFloat() * (float) Math.PI * 2f;
      float r = size * 0.5f * grow;
      Fx.bolt(p, c, Mth.cos(a) * r, Mth.sin(a) * r, 0, Mth.cos(a) * r * 1.3f, Mth.sin(a) * r * 1.3f,
          0.8f + rng.nextFloat(), 4, 0.25f, Fx.WHITE, fade * 0.8f, rng);
    }
  }

  // ======================================================================== VOID
  private static void voidBall(PoseStack p, VertexConsumer c, VertexConsumer solid, float size,
                               float t, float fade, float grow, float time) {
    Fx.glowDisc(p, solid, size * 0.7f * grow, DARK, 0.9f * (1f - t), 0.2f * (1f - t));
    next(p);
    // Gravity rings: a staggered implosion toward the center.
    for (int k = 0; k < 3; k++) {
      // Each ring's phase wraps about 2.2 times over t from 0 to 1, and the k/3 term staggers the
      // three rings by a third. As ph goes up, the radius shrinks from 1.6 × size to 0 while the
      // alpha rises, so the rings look as if they are being pulled inward.
      float ph = Fx.frac(t * 2.2f + k / 3f);
      float r = size * 1.6f * (1f - ph);
      // Only the middle ring (k 1) is pink. next runs inside the loop so that each ring gets its
      // own layer.
      Fx.ring(p, c, r, r + 0.12f, k == 1 ? PINK : VIOLET, ph * fade * 1.2f);
      next(p);
    }
    Fx.squareOutline(p, c, size * 1.7f * grow, 0.03f + 0.04f * fade, -time * 10f, VIOLET, fade * 0.8f, 0f);
    next(p);
    // The singularity: bright nucleus that fades out.
    Fx.glowDisc(p, c, size * 0.35f, PINK, fade * 0.7f);
    next(p);
    // A pillar rising from the struck plane and sinking back.
    Matrix4f pose = p.last().pose();
    // The pillar peaks at t 0.25 and is flat from t 0.5 onwards. The violet beam is drawn first,
    // then a narrower white core beam along the same axis.
    float rise = Mth.sin(Mth.clamp(t / 0.5f, 0f, 1f) * (float) Math.PI);
    Fx.taperedBeam(pose, c, 0, 0, 0, 0, 0, 1.4f * rise, 0.14f, 0.01f, VIOLET, rise * 0.9f, 0f);
    Fx.taperedBeam(pose, c, 0, 0, 0, 0, 0, 1.4f * rise, 0.05f, 0.005f, Fx.WHITE, rise, 0f);
  }

  // ======================================================================== FROST
  private static void frost(PoseStack p, VertexConsumer c, VertexConsumer solid, float size,
                            float t, float fade, float grow, float time, long seed) {
    // The frost patterns reach full size at t 0.4. melt holds at 1 until t 0.55 and then falls to
    // 0 at t 1.
    float freeze = Fx.easeOut(Mth.clamp(t * 2.5f, 0, 1)); // the plate freezes over first
    float melt = 1f - Mth.clamp((t - 0.55f) / 0.45f, 0f, 1f);
    Fx.polygonOutline(p, solid, 6, size * 1.8f * freeze, 0.02f, time * 1.5f, PALE, 0.25f * melt, 0.4f * melt);
    next(p);
    Fx.glowDisc(p, c, size * 0.5f, ICE, 0.5f * fade);
    next(p);
    Fx.polygonOutline(p, c, 6, size * 1.8f * freeze, 0.04f + 0.05f * fade, time * 1.5f, ICE, melt * 0.9f, 0f);
    next(p);
    Fx.polygonOutline(p, c, 6, size * 1.1f * freeze, 0.03f, 30f - time * 2f, Fx.WHITE, melt * 0.7f, 0f);
    next(p);
    Fx.rays(p, c, 6, size * 0.2f, size * 1.5f * freeze, 0.05f, time * 1.5f, PALE, melt * 0.7f);
    next(p);
    // Ice shards sprouting outward from the center, fading as they melt.
    Matrix4f pose = p.last().pose();
    // A seed-only Random keeps the shards in the same place in every frame.
    Random rng = new Random(seed);
    for (int i = 0; i < 14; i++) {
      float a = rng.nextFloat() * (float) Math.PI * 2f;
      // Taking the square root of a uniform value spreads the shards evenly over the disc's area
      // rather than bunching them near the centre.
      float r = Mth.sqrt(rng.nextFloat()) * size * 0.9f;
      float h = 0.25f + rng.nextFloat() * 0.6f;
      // Shards further out start later, by up to 0.3, and each grows over 0.2. The outermost
      // shards are therefore fully grown at t 0.5.
      float delay = (r / (size * 0.9f)) * 0.3f;
      float g = Fx.easeOut(Mth.clamp((t - delay) / 0.2f, 0f, 1f));
      float x = Mth.cos(a) * r;
      float y = Mth.sin(a) * r;
      float lean = 0.2f * h;
      // The tip leans outward along its own radius by 0.2 × h. The r > 0.01 check skips the lean
      // for shards at the centre, where x / r would divide by almost zero.
      Fx.taperedBeam(pose, c, x, y, 0, x + (r > 0.01f ? x / r * lean : 0), y + (r > 0.01f ? y / r * lean : 0),
          h * g, 0.07f, 0.005f, PALE, 0.9f * melt, 0.1f * melt);
      Fx.taperedBeam(pose, c, x, y, 0, x, y, h * g, 0.025f, 0.002f, Fx.WHITE, melt, 0f);
    }
  }

  // ======================================================================== PHOENIX
  private static void phoenix(PoseStack p, VertexConsumer c, float size, float t, float fade,
                              float grow, float time, long seed) {
    Fx.glowDisc(p, c, size * 0.5f * (1f - t * 0.4f), GOLD, 0.7f * fade);
    next(p);
    Fx.ring(p, c, size * grow, size * 1.3f * grow, ORANGE, fade);
    next(p);
    // Twin squares offset by 45 degrees around an 8-ray sun.
    Fx.squareOutline(p, c, size * 1.5f * grow, 0.03f + 0.04f * fade, time * 6f, GOLD, fade * 0.9f, 0f);
    next(p);
    Fx.squareOutline(p, c, size * 1.5f * grow, 0.03f + 0.04f * fade, 45f + time * 6f, ORANGE, fade * 0.9f, 0f);
    next(p);
    Fx.rays(p, c, 8, size * 0.3f, size * 1.2f * grow, 0.04f, -time * 5f, GOLD, fade * 0.7f);
    next(p);
    // Flickering flames rising and dying back.
    Matrix4f pose = p.last().pose();
    Random rng = new Random(seed);
    // The flames peak at t 0.35 and are gone from t 0.7 onwards.
    float rise = Mth.sin(Mth.clamp(t / 0.7f, 0f, 1f) * (float) Math.PI);
    for (int i = 0; i < 12; i++) {
      float a = rng.nextFloat() * (float) Math.PI * 2f;
      float r = (0.3f + rng.nextFloat() * 0.7f) * size * 0.9f * grow;
      // The per-index phase keeps the flames from flickering together, and flick stays between 0.4
      // and 1.0.
      float flick = 0.7f + 0.3f * Mth.sin(time * 1.3f + i * 2.1f);
      float h = (0.3f + rng.nextFloat() * 0.5f) * rise * flick;
      float x = Mth.cos(a) * r;
      float y = Mth.sin(a) * r;
      // Every third flame is gold and the rest are orange. Each flame's tip sways by up to 0.1
      // over time.
      float[] color = i % 3 == 0 ? GOLD : ORANGE;
      Fx.taperedBeam(pose, c, x, y, 0, x + Mth.sin(time * 0.5f + i) * 0.1f, y + Mth.cos(time * 0.4f + i) * 0.1f, h, 0.10f, 0.01f, color, rise * 0.9f, 0f);
      Fx.taperedBeam(pose, c, x, y, 0, x, y, h * 0.6f, 0.04f, 0.005f, Fx.WHITE, rise * 0.7f, 0f);
    }
  }

  // Palette.
  private static final float[] LAVA = {1f, 0.45f, 0.08f};
  private static final float[] EMBER = {1f, 0.75f, 0.3f};
  private static final float[] SCORCH = {0.06f, 0.04f, 0.03f};
  private static final float[] STORM = {0.6f, 0.8f, 1f};
  private static final float[] VIOLET = {0.65f, 0.2f, 1f};
  private static final float[] PINK = {1f, 0.5f, 1f};
  private static final float[] DARK = {0.03f, 0f, 0.05f};
  private static final float[] ICE = {0.6f, 0.85f, 1f};
  private static final float[] PALE = {0.88f, 0.96f, 1f};
  private static final float[] GOLD = {1f, 0.8f, 0.25f};
  private static final float[] ORANGE = {1f, 0.45f, 0.08f};
}
