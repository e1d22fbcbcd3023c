/*
 * Draws a meteor-style ball in three passes that callers reach through BallStyle: world effects,
 * the asteroid core, and the explosion, which is driven by a normalized time t. Each pass reads
 * its per-frame values from RenderCtx. Each transformed group sits between pushPose and popPose,
 * so later draws start again from the caller's pose, which is centred on the ball. Debris, streaks
 * and falling embers use java.util.Random seeded from the entity id, so their layout stays the
 * same from frame to frame while only time moves them.
 */
package com.milarex.client.render.style;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milarex.client.render.BallStyle;
import com.milarex.client.render.Fx;
import com.milarex.client.render.RenderCtx;
import com.milarex.entity.MilaRexEntity;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class MeteorStyle implements BallStyle {

    /**
     * RGB colour triples in the 0..1 range, shared by every pass and blended with Fx.mix where a
     * hotter tone is needed.
     */
    private static final float[] ROCK  = {0.13f, 0.06f, 0.04f};
    private static final float[] LAVA  = {1.00f, 0.45f, 0.08f};
    private static final float[] EMBER = {1.00f, 0.75f, 0.30f};
    private static final float[] SMOKE = {0.12f, 0.10f, 0.10f};
    private static final float[] RED   = {1.00f, 0.15f, 0.05f};

    // Fiery trail, plus a ground reticle and targeting beam while boosting, hovering or diving,
    // and a backward fire cone while diving.
    @Override
    public void renderWorld(RenderCtx ctx) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        float[] base = ctx.base();
        // Trail width and alpha both grow with ratio: at ratio 0 the width is 0.22*scale and the
        // alpha 0.45, and at ratio 1 they are 0.52*scale and 0.75.
        Fx.trailRibbon(pose, add, ctx.ball().getTrail(), ctx.center(), ctx.camPos(), base,
                (0.22f + 0.30f * ctx.ratio()) * ctx.scale(), 0.45f + 0.30f * ctx.ratio(), EMBER, 0.7f);
        byte st = ctx.ball().getState();
        boolean hover = st == MilaRexEntity.STATE_HOVER;
        boolean dive  = st == MilaRexEntity.STATE_DIVE;
        // Climbing gets the reticle at alpha 0.5 but no beam.
        if (hover || dive || st == MilaRexEntity.STATE_CLIMB) {
            // The ground offset is computed once and shared, so the reticle and the beam end at
            // the same height; NaN means no ground was hit within 40 blocks, and then neither is
            // drawn.
            float gy = groundOffset(ctx);
            if (!Float.isNaN(gy)) {
                groundReticle(ctx, gy, dive, hover);
                if (hover || dive) targetingBeam(ctx, gy, dive);
            }
        }
        // flightDir can return null, and then the dive cone is skipped.
        Vec3 fd = BallStyle.flightDir(ctx);
        if (dive && fd != null) fireCone(ctx, fd);
    }

    // Vertical offset to the ground below the ball (up to 40 blocks), or NaN if none is hit.
    private static float groundOffset(RenderCtx ctx) {
        Vec3 c = ctx.center();
        // Casts a ray 40 blocks straight down against block collision shapes, ignoring fluids and
        // passing the ball as the entity context.
        BlockHitResult hit = ctx.level().clip(new ClipContext(c, c.add(0, -40, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ctx.ball()));
        if (hit.getType() == HitResult.Type.MISS) return Float.NaN;
        // The offset is relative to the ball centre, so it is negative for ground below; ground
        // 5.3 blocks down gives -5.3 + 0.06 = -5.24, which lifts the marker just off the surface.
        return (float) (hit.getLocation().y - c.y) + 0.06f;
    }

    // Outer square + spinning inner square + white centre square + four spokes; converging
    // ripples while hovering.
    private void groundReticle(RenderCtx ctx, float gy, boolean dive, boolean hover) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        float tt = ctx.time();
        // The pulse swings between 0.5 and 1.0, cycling faster while diving.
        float pulse = 0.75f + 0.25f * Mth.sin(tt * (dive ? 1.6f : 0.7f));
        // At power 1 the base size is 5.5, so the pulse keeps it between 2.75 and 5.5.
        float s = (3.0f + ctx.power() * 2.5f) * pulse;        // reticle grows with power
        float alpha = (hover || dive) ? 0.95f : 0.5f;
        pose.pushPose();
        pose.translate(0, gy, 0);
        // A 90° turn about X maps the local XY plane onto the horizontal plane at the ground
        // offset.
        pose.mulPose(Axis.XP.rotationDegrees(90));
        Fx.squareOutline(pose, add, s, 0.06f, 0f, RED, alpha, dive ? 0.9f : 0.4f);
        // The middle square spins with time, three times faster while diving; the white centre
        // square turns the other way.
        Fx.squareOutline(pose, add, s * 0.6f, 0.04f, tt * (dive ? 9f : 3f), RED, alpha * 0.85f, 0f);
        Fx.squareOutline(pose, add, s * 0.25f, 0.03f, -tt * 6f, Fx.WHITE, alpha, 0f);
        Fx.rays(pose, add, 4, s * 0.30f, s * 0.62f, 0.05f, 45f, RED, alpha);
        if (hover) {
            for (int k = 0; k < 3; k++) {
                // Three ripples run a third of a cycle apart. As rp goes from 0 to 1, the size
                // shrinks from 2.0s to 0.6s while alpha rises from 0 to 0.8, so the rings converge
                // on the target.
                float rp = Fx.frac(tt * 0.05f + k / 3f);
                Fx.squareOutline(pose, add, s * (0.6f + 1.4f * (1f - rp)), 0.03f, 0f, RED, rp * 0.8f, 0f);
            }
        }
        pose.popPose();
    }

    // Flickering beam down to the ground marker; a thick lava column is added while diving.
    private void targetingBeam(RenderCtx ctx, float gy, boolean dive) {
        // All beams run from the ball centre (the pose origin) down to (0, gy, 0).
        Matrix4f m = ctx.pose().last().pose();
        // The flicker ranges from 0.4 to 1.0 and only scales the start width of the red beam.
        float flick = 0.7f + 0.3f * Mth.sin(ctx.time() * 2.5f);
        Fx.taperedBeam(m, ctx.add(), 0, 0, 0, 0, gy, 0, 0.12f * flick, 0.35f, RED, 0.55f, 0.85f);
        Fx.taperedBeam(m, ctx.add(), 0, 0, 0, 0, gy, 0, 0.03f, 0.08f, Fx.WHITE, 0.6f, 0.9f);
        if (dive) {
            Fx.taperedBeam(m, ctx.add(), 0, 0, 0, 0, gy, 0, 0.35f, 0.6f, LAVA, 0.5f, 0.8f);
        }
    }

    // Cone of streaks trailing backward from the ball during the dive.
    private void fireCone(RenderCtx ctx, Vec3 dir) {
        PoseStack pose = ctx.pose();
        Random r = ctx.seeded(5, 1);
        float len = 4.0f * ctx.scale();
        // There are 16 streaks; every third one, six in all, uses EMBER and the rest use LAVA.
        for (int i = 0; i < 16; i++) {
            Vec3 spread = Fx.randomDir(r);
            // Each end point lies opposite the flight direction, 0.6 to 1.2 times len back (2.4 to
            // 4.8 blocks at scale 1), and is offset by a random direction so the streaks fan out
            // into a cone.
            Vec3 dEnd = dir.scale(-len * (0.6 + r.nextFloat() * 0.6)).add(spread);
            float[] c = (i % 3 == 0) ? EMBER : LAVA;
            Fx.taperedBeam(pose.last().pose(), ctx.add(), 0, 0, 0,
                    (float) dEnd.x, (float) dEnd.y, (float) dEnd.z,
                    0.20f * ctx.scale(), 0.01f, c, 0.85f, 0f);
        }
    }

    @Override
    public void renderCore(RenderCtx ctx) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        VertexConsumer solid = ctx.solid();
        float tt = ctx.time();
        // The core turns at half the context spin rate.
        float spin = ctx.spin() * 0.5f;
        float fracture = ctx.fracture();
        float flash = ctx.flash();
        float ratio = ctx.ratio();
        float charge = ctx.power();
        // Heat blends the lava colour toward white: flash 1 and ratio 1 give a 0.85 mix, while
        // flash 0 and ratio 0 give pure LAVA.
        float[] coreCol = Fx.mix(LAVA, Fx.WHITE, flash * 0.6f + ratio * 0.25f);
        float glow = 0.35f + ratio * 0.65f;          // heat, brighter as ratio rises
        byte st = ctx.ball().getState();
        boolean dive  = st == MilaRexEntity.STATE_DIVE;
        boolean hover = st == MilaRexEntity.STATE_HOVER;

        // Camera-facing glow, plus pulsating red rings while hovering.
        pose.pushPose();
        // Billboarding happens inside this push/pop so the camera-facing rotation does not carry
        // into the asteroid's own rotation below.
        ctx.faceCamera();
        Fx.glowDisc(pose, add, (0.8f + 0.5f * ratio) * ctx.pulse(), coreCol,
                0.18f + 0.30f * glow + flash * 0.4f + (dive ? 0.3f : 0f));
        if (hover) {
            for (int i = 0; i < 4; i++) {
                // Four rings run a quarter-cycle apart; each shrinks from radii 2.5–2.7 down to
                // 0.5–0.7 as its alpha rises toward 0.9.
                float ph = Fx.frac(tt * 0.09f + i * 0.25f);
                Fx.ring(pose, add, 0.5f + 2.0f * (1 - ph), 0.7f + 2.0f * (1 - ph), RED, ph * 0.9f);
            }
            Fx.glowDisc(pose, add, 0.6f + 0.3f * Mth.sin(tt * 1.2f), RED, 0.5f);
        }
        pose.popPose();

        pose.pushPose();
        // Diving spins the asteroid four times faster about Y, while the tilt about X keeps the
        // normal rate.
        pose.mulPose(Axis.YP.rotationDegrees(tt * spin * (dive ? 4f : 1f)));
        pose.mulPose(Axis.XP.rotationDegrees(25f + tt * spin * 0.6f));
        float s = 0.42f * ctx.pulse();
        // Jag combines fracture squared and halved with state bonuses; fracture 0.5 while diving
        // gives 0.125 + 0.1 = 0.225.
        float jag = fracture * fracture * 0.5f + (dive ? 0.1f : 0f) + (hover ? 0.04f + 0.03f * Mth.sin(tt * 1.5f) : 0f);

        // Asteroid: glowing lava cube and wireframe inside a jittered rock cube.
        Fx.cubeFaces(pose, add, s * 0.92f, coreCol,
                0.5f * glow + flash * 0.4f + (dive || hover ? 0.3f : 0f), 0, 0);
        Fx.wireCube(pose, add, s * 0.95f, 0.05f, coreCol, glow);
        Fx.jitteredCube(pose, solid, s, 0.07f, ctx.ball().getId(), ROCK, 0.97f);
        // Jag is zero only with no fracture outside dive and hover; hover alone never drops below
        // 0.01, so the split shell always shows while hovering.
        if (jag > 0.001f) {
            // The rock shell splits outward and lava cracks show along the seams.
            Fx.cubeFaces(pose, solid, s * 1.02f, ROCK, 0.95f, jag, fracture * 0.15f);
            Fx.fracturedShell(pose, add, s * 1.03f, 0.03f, coreCol,
                    0.6f + fracture * 0.4f, Math.max(fracture, dive ? 0.35f : hover ? 0.2f : 0f), tt);
        }
        // Pulsing lava veins across the surface, more as ratio rises.
        Random r = ctx.seeded(3, 400);
        // The vein count runs from 6 at ratio 0 to 14 at ratio 1.
        int veins = 6 + Math.round(ratio * 8);
        for (int i = 0; i < veins; i++) {
            Vec3 a = Fx.randomDir(r).scale(s * 1.04);
            // Both ends are normalized onto a sphere of radius 1.04s, just outside the rock cube,
            // so each vein hugs the surface.
            Vec3 b = a.add(Fx.randomDir(r).scale(s * 0.9)).normalize().scale(s * 1.04);
            float pulse = 0.55f + 0.45f * Mth.sin(tt * 0.35f + i * 1.3f);
            Fx.bolt(pose, add, (float) a.x, (float) a.y, (float) a.z, (float) b.x, (float) b.y, (float) b.z,
                    4, 0.08f, coreCol, (0.5f + glow * 0.5f) * pulse, r);
        }

        pose.popPose();

        // Orbiting embers (more with power) and rising smoke puffs.
        for (int i = 0; i < 6 + Math.round(charge * 6); i++) {
            float ang = tt * (0.12f + i * 0.02f) + i * 1.1f;
            float rr = 0.7f + 0.2f * Mth.sin(i * 2.1f);
            float yy = Mth.sin(tt * 0.09f + i) * 0.5f;
            pose.pushPose();
            pose.translate(Mth.cos(ang) * rr, yy, Mth.sin(ang) * rr);
            ctx.faceCamera();
            Fx.glowDisc(pose, add, 0.06f + 0.03f * Mth.sin(tt * 0.7f + i), EMBER, 0.9f);
            pose.popPose();
        }
        for (int i = 0; i < 3; i++) {
            // Each puff rises from 0.4 to 1.6 over its cycle, growing from 0.25 to 0.6 wide while
            // its alpha falls from 0.5 to 0.
            float ph = Fx.frac(tt * 0.02f + i / 3f);
            pose.pushPose();
            pose.translate(Mth.sin(tt * 0.05f + i) * 0.2f, 0.4f + ph * 1.2f,
                    Mth.cos(tt * 0.04f + i) * 0.2f);
            ctx.faceCamera();
            Fx.glowDisc(pose, solid, 0.25f + ph * 0.35f, SMOKE, 0.5f * (1 - ph), 0);
            pose.popPose();
        }
    }

    // White flash, fireball, mushroom cloud, ground shockwave, flying debris with fiery trails,
    // fire pillars, falling embers and radial bolts.
    @Override
    public void renderExplosion(RenderCtx ctx, float t) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        VertexConsumer solid = ctx.solid();
        float charge = ctx.power();
        float tt = ctx.time();
        // Life is the explosion length in ticks for this variant, and T turns the normalized t
        // (0..1) into ticks since detonation.
        float life = ctx.ball().getVariant().explosionTicks(ctx.ball().isOvercharged());
        float T = t * life;                            // ticks since detonation
        // Charge 1 at scale 1 gives a size of 7.5; charge 0 gives 3.0.
        float size = (3.0f + charge * 4.5f) * (0.8f + ctx.scale() * 0.2f);
        // Fade falls off quadratically, so t = 0.5 leaves 0.25.
        float fade = (1 - t) * (1 - t);
        float growth = Fx.easeOut(t);
        float[] fire = Fx.mix(LAVA, Fx.WHITE, 0.2f);
        long seed = ctx.ball().getId();

        pose.pushPose();
        ctx.faceCamera();
        // The flash alpha drops linearly from 1 to 0 over the first 12% of the explosion.
        if (t < 0.12f) {                                // initial white flash
            Fx.glowDisc(pose, add, size * (0.8f + growth), Fx.WHITE, 1.0f - t / 0.12f);
        }
        // Central fireball, fading out over the first 30% of the explosion.
        float center = 1 - Mth.clamp(t / 0.3f, 0, 1);
        Fx.glowDisc(pose, add, size * (0.4f + 0.6f * growth), fire, 0.7f * center);
        Fx.glowDisc(pose, add, size * 0.35f, EMBER, center);
        pose.popPose();

        Fx.mushroomCloud(ctx, t, size, fire, EMBER, SMOKE, seed);

        // Ground shockwave: smoke and fire rings, expanding square outlines and rays.
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(90));
        Fx.ring(pose, solid, size * 2.0f * growth, size * 2.9f * growth, SMOKE, 0.55f * (1 - t));
        Fx.ring(pose, add, size * 1.1f * growth, size * 1.7f * growth, fire, fade * 0.9f);
        Fx.squareOutline(pose, add, size * 3.4f * growth, 0.08f + 0.2f * fade, 0f, fire, fade, 0.5f * fade);
        Fx.squareOutline(pose, add, size * 2.4f * Fx.easeOut(Mth.clamp(t * 1.3f, 0, 1)), 0.05f + 0.1f * fade,
                45f, EMBER, fade * 0.9f, 0f);
        Fx.rays(pose, add, 10, size * 0.3f, size * 2.6f * growth, 0.12f, tt * 2.0f, EMBER, fade * 0.8f);
        pose.popPose();

        // Rock debris thrown up and outward, falling under gravity down to a floor.
        for (int i = 0; i < 16; i++) {
            // Seeding from the id and index gives each piece a fixed direction and speed; only T
            // moves it along its arc.
            Random r = new Random(seed * 31 + i);
            Vec3 dir = Fx.randomDir(r);
            // Adding 0.45 to the absolute vertical part before normalizing biases every piece
            // upward.
            dir = new Vec3(dir.x, Math.abs(dir.y) * 0.8 + 0.45, dir.z).normalize();
            float sp = 0.3f + r.nextFloat() * 0.5f;
            float sx = (float) dir.x * sp * T;
            float sz = (float) dir.z * sp * T;
            // Gravity is 0.014 per tick squared; dir.y 0.8 with speed 0.5 at T = 40 gives 16 -
            // 22.4 = -6.4, which the next line clamps to a floor of -0.4.
            float sy = (float) dir.y * sp * T - 0.014f * T * T;
            if (sy < -0.4f) sy = -0.4f;
            float bs = 0.12f + r.nextFloat() * 0.22f;
            pose.pushPose();
            pose.translate(sx, sy, sz);
            pose.mulPose(Axis.YP.rotationDegrees(tt * (15f + r.nextFloat() * 20f) + i * 40f));
            pose.mulPose(Axis.XP.rotationDegrees(tt * 12f + i * 70f));
            // Rock alpha fades only to 0.38 at t = 1, while the fiery wire outline fades fully
            // with fade.
            Fx.jitteredCube(pose, solid, bs, bs * 0.3f, seed + i, ROCK, 0.95f * (1 - t * 0.6f));
            Fx.wireCube(pose, add, bs * 1.02f, 0.015f, fire, fade * 0.9f);
            pose.popPose();
        }

        // Fiery streaks tracing the last few ticks of each ballistic arc.
        Matrix4f m = pose.last().pose();
        for (int i = 0; i < 10; i++) {
            Random r = new Random(seed * 77 + i);
            Vec3 dir = Fx.randomDir(r);
            dir = new Vec3(dir.x * 0.6, Math.abs(dir.y) * 0.5 + 0.6, dir.z * 0.6).normalize();
            float sp = 0.35f + r.nextFloat() * 0.45f;
            float span = 7f;
            // Positions are sampled one tick apart over the last 7 ticks, each joined to the one
            // before; while T is below 7 the sampling starts at detonation.
            float t0 = Math.max(0, T - span);
            float px = 0, py = 0, pz = 0;
            boolean first = true;
            for (float tick = t0; tick <= T; tick += 1.0f) {
                float vx = (float) dir.x * sp * tick;
                float vz = (float) dir.z * sp * tick;
                float vy = (float) dir.y * sp * tick - 0.015f * tick * tick;
                // The first sample has no previous point, and segments ending below -0.5 are
                // dropped, which cuts the streak off at the floor.
                if (!first && vy > -0.5f) {
                    // The oldest segment has f near 0, so each streak widens and brightens toward
                    // its newest end.
                    float f = (tick - t0) / span;             // newest end = f 1.0 (widest)
                    Fx.taperedBeam(m, add, px, py, pz, vx, vy, vz,
                            0.04f + 0.08f * f, 0.05f + 0.10f * f,
                            f > 0.6f ? EMBER : LAVA, fade * f, fade);
                }
                px = vx; py = vy; pz = vz;
                first = false;
            }
        }

        // Fire pillars rising around the blast, wide at the ground and tapering upward.
        float mature = Mth.sin(Mth.clamp(t / 0.7f, 0, 1) * (float) Math.PI);
        // The pillars draw three floats each from pr, 36 in all, before radialBolts reuses the
        // same generator, so changing the pillar count also changes the bolts.
        Random pr = ctx.seeded(21, 1);
        for (int i = 0; i < 12; i++) {
            float ang = pr.nextFloat() * (float) Math.PI * 2;
            float rr = size * (0.4f + pr.nextFloat() * 0.5f);
            // The top sits at 0.8 of the base radius, so each pillar leans inward toward the
            // blast.
            float px = Mth.cos(ang) * rr, pz = Mth.sin(ang) * rr;
            float len = size * (0.4f + pr.nextFloat() * 0.5f) * mature;
            Fx.taperedBeam(m, add, px, -0.5f, pz,
                    px * 0.8f, len, pz * 0.8f,
                    0.14f * mature + 0.02f, 0.01f, i % 2 == 0 ? fire : EMBER, mature * 0.9f, 0f);
        }

        // After 30% of the explosion, embers drift down from above the blast.
        if (t > 0.3f) {
            for (int i = 0; i < 40; i++) {
                Random lr = new Random(seed * 991 + i);
                float ang = lr.nextFloat() * (float) Math.PI * 2;
                float rr = lr.nextFloat() * size * 1.6f;
                float y0 = size * 1.6f + lr.nextFloat() * size;
                // The fall starts at the 30% mark; T - 0.3*life is the ticks since then, at 0.06
                // to 0.11 blocks per tick, and embers below -0.5 are skipped.
                float yy = y0 - (T - life * 0.3f) * (0.06f + lr.nextFloat() * 0.05f);
                if (yy < -0.5f) continue;
                pose.pushPose();
                pose.translate(Mth.cos(ang) * rr + Mth.sin(tt * 0.3f + i) * 0.3f, yy,
                        Mth.sin(ang) * rr);
                ctx.faceCamera();
                Fx.glowDisc(pose, add, 0.05f + lr.nextFloat() * 0.04f, EMBER,
                        fade * (0.6f + 0.4f * Mth.sin(tt * 0.8f + i)));
                pose.popPose();
            }
        }

        // Radial fire bolts across the blast.
        Fx.radialBolts(pose, add, pr, 4 + Math.round(charge * 5), size * 0.5f * growth, size * 1.5f * growth, fire, fade);
    }
}
