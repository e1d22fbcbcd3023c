/*
 * Renders the tempest ball style through the three style hooks, all reading from the shared render
 * context. The world pass draws a trail ribbon plus arcs from older trail points to the ball. The
 * core pass jitters and pulses the pose, then layers camera-facing discs and square shells, two
 * differently rotating cubes with corner shards, and random arcs. The explosion pass is keyed to
 * progress t, so each element fades in or out over its own window of t.
 */
package com.milarex.client.render.style;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milarex.client.render.BallStyle;
import com.milarex.client.render.Fx;
import com.milarex.client.render.RenderCtx;

import java.util.Deque;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Tempest: jagged electric arcs + a supercell cloud with lightning strikes on explosion. */
public class TempestStyle implements BallStyle {
    private static final float[] ELECTRIC = {0.55f, 0.75f, 1.00f};
    private static final float[] CLOUD = {0.07f, 0.08f, 0.12f};

    @Override
    public void renderWorld(RenderCtx ctx) {
        Fx.trailRibbon(ctx.pose(), ctx.add(), ctx.ball().getTrail(), ctx.center(), ctx.camPos(),
                ELECTRIC, (0.10f + 0.15f * ctx.ratio()) * ctx.scale(), 0.4f, Fx.WHITE, 0.9f);
        // branching bolts connecting trail points to current position
        Deque<Vec3> trail = ctx.ball().getTrail();
        // Over three points are needed so pts.length - 3 is at least 1 and nextInt below gets a
        // positive bound.
        if (trail.size() > 3) {
            Vec3[] pts = trail.toArray(new Vec3[0]);
            Random r = ctx.seeded(41, 2);
            // With ratio 0.5 and over 0, round(1.5) is 2, giving 4 bolts.
            int bolts = 2 + Math.round(ctx.ratio() * 3) + Math.round(ctx.over() * 3);
            for (int i = 0; i < bolts; i++) {
                // Picks only from index 3 onward in deque order, skipping the first three points.
                Vec3 p = pts[3 + r.nextInt(pts.length - 3)];
                // Each offset is relative to the ball centre, plus up to ±0.75 jitter per axis, so
                // the bolt can start at the local origin.
                float ox = (float) (p.x - ctx.center().x) + (r.nextFloat() - 0.5f) * 1.5f;
                float oy = (float) (p.y - ctx.center().y) + (r.nextFloat() - 0.5f) * 1.5f;
                float oz = (float) (p.z - ctx.center().z) + (r.nextFloat() - 0.5f) * 1.5f;
                float len = (float) Math.sqrt(ox * ox + oy * oy + oz * oz);
                // Segment count grows with reach and is capped: len 3 gives 5 + 4 = 9, and any len
                // from about 4.67 up gives 12.
                Fx.bolt(ctx.pose(), ctx.add(), 0, 0, 0, ox, oy, oz,
                        5 + Math.min(7, (int) (len * 1.5f)), 0.20f, ctx.base(), 0.5f + 0.5f * r.nextFloat(), r);
            }
        }
    }

    @Override
    public void renderCore(RenderCtx ctx) {
        var pose = ctx.pose();
        VertexConsumer vc = ctx.add();
        float time = ctx.time(), ratio = ctx.ratio(), flash = ctx.flash();
        float fracture = ctx.fracture();
        float[] c = ctx.color();

        // The jitter and the shell flicker below share this generator, so adding or removing a
        // draw shifts every later value.
        Random r = ctx.seeded(7, 1);
        float j = 0.03f + ratio * 0.05f;
        // Jitter is ±j/2 per axis, for example ±0.04 at ratio 1.
        pose.translate((r.nextFloat() - 0.5f) * j, (r.nextFloat() - 0.5f) * j, (r.nextFloat() - 0.5f) * j);
        // The two sines keep flick within 0.82 to 1.18.
        float flick = 1f + 0.12f * Mth.sin(time * 13f) + 0.06f * Mth.sin(time * 29f);
        pose.scale(flick, flick, flick);

        // energy sphere
        pose.pushPose();
        ctx.faceCamera();
        Fx.glowDisc(pose, vc, 0.9f + 0.4f * ratio, ELECTRIC, 0.22f + 0.2f * ratio + flash * 0.4f);
        Fx.glowDisc(pose, vc, 0.32f, Fx.WHITE, 0.95f);
        Fx.glowDisc(pose, vc, 0.16f, Fx.WHITE, 1f);
        // flickering square energy shells
        for (int k = 0; k < 2; k++) {
            // There is a 15% chance per shell of a dim 0.1 frame; otherwise the inner shell uses
            // 0.85 and the outer 0.55.
            float alpha = (r.nextFloat() < 0.15f) ? 0.1f : (0.85f - k * 0.3f);
            Fx.squareOutline(pose, vc, 0.75f + k * 0.35f + fracture * 0.4f, 0.025f,
                    time * (k == 0 ? 11f : -7f), c, alpha, 0f);
        }
        if (fracture > 0)
            Fx.squareOutline(pose, vc, 0.8f + (1 - fracture) * 2.5f, 0.03f + 0.05f * fracture, time * 20f, Fx.WHITE, fracture, 0f);
        pose.popPose();

        // main wireframe cube + faintly filled faces
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(time * 14f));
        pose.mulPose(Axis.XP.rotationDegrees(time * 9f + 30f));
        Fx.wireCube(pose, vc, 0.22f, 0.018f, Fx.WHITE, 1f);
        Fx.cubeFaces(pose, vc, 0.22f, ELECTRIC, 0.12f, 0f, 0f);
        pose.popPose();
        // offset counter-rotating cube
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(-time * 10f + 45f));
        pose.mulPose(Axis.ZP.rotationDegrees(time * 6f));
        Fx.wireCube(pose, vc, 0.42f + fracture * 0.2f, 0.02f, c, 0.85f);
        // corner shards
        for (int i = 0; i < 4; i++) {
            // The two low bits of i pick the x and y signs: i=0 gives (1,1), 1 gives (-1,1), 2
            // gives (1,-1) and 3 gives (-1,-1). With the ±z pair below, this yields eight shards
            // from the 0.22 corners out to the 0.42 corners.
            float s = (i & 1) == 0 ? 1f : -1f, u = (i & 2) == 0 ? 1f : -1f;
            Fx.beam(pose.last().pose(), vc, 0.22f * s, 0.22f * u, 0.22f, 0.42f * s, 0.42f * u, 0.42f, 0.012f, Fx.WHITE, 0.7f);
            Fx.beam(pose.last().pose(), vc, 0.22f * s, 0.22f * u, -0.22f, 0.42f * s, 0.42f * u, -0.42f, 0.012f, Fx.WHITE, 0.7f);
        }
        pose.popPose();

        // random arcs around the core
        Random arcs = ctx.seeded(9, 2);
        // With ratio 1 and over 0, this gives 4 + 5 = 9 arcs.
        int count = 4 + Math.round(ratio * 5) + Math.round(ctx.over() * 4);
        for (int i = 0; i < count; i++) {
            Vec3 a = Fx.randomDir(arcs).scale(0.50 + arcs.nextFloat() * 0.30);
            Vec3 b = Fx.randomDir(arcs).scale(0.50 + arcs.nextFloat() * 0.30);
            Fx.bolt(pose, vc, (float) a.x, (float) a.y, (float) a.z,
                    (float) b.x, (float) b.y, (float) b.z, 5, 0.15f, c, 0.5f + 0.5f * arcs.nextFloat(), arcs);
        }
        // occasional long bolt in a random direction
        if (arcs.nextFloat() < 0.35f + ratio * 0.4f) {
            Vec3 d = Fx.randomDir(arcs);
            float len = 1.2f + arcs.nextFloat() * 1.8f;
            Fx.bolt(pose, vc, 0, 0, 0, (float) d.x * len, (float) d.y * len, (float) d.z * len, 7, 0.3f, c, 0.9f, arcs);
        }
    }

    @Override
    public void renderExplosion(RenderCtx ctx, float t) {
        var pose = ctx.pose();
        VertexConsumer add = ctx.add(), solid = ctx.solid();
        float power = ctx.power(), time = ctx.time();
        // With power 1 and scale 1, this is 6.6 * 1.0 = 6.6. With both at 0, it is 2.6 * 0.8 =
        // 2.08.
        float bigness = (2.6f + power * 4.0f) * (0.8f + ctx.scale() * 0.2f);
        // fade falls quadratically, for example to 0.25 at t=0.5.
        float fade = (1 - t) * (1 - t), grow = Fx.easeOut(t);
        float[] c = Fx.mix(ELECTRIC, Fx.WHITE, 0.3f);
        Random r = ctx.seeded(99, 2);
        float cloudY = 6.5f;
        // This is true on ticks 0–1, 4–5 and so on, alternating every two ticks; it switches the
        // inner cloud heart between 0.35 and 0.12 alpha.
        boolean strikeFrame = ((ctx.ball().tickCount / 2) % 2) == 0;

        // core flash
        pose.pushPose();
        ctx.faceCamera();
        if (t < 0.15f) {
            // The white flash alpha runs linearly from 1 to 0 over t 0 to 0.15.
            Fx.glowDisc(pose, add, bigness * (0.8f + 0.8f * grow), Fx.WHITE, 1 - t / 0.15f);
        }
        Fx.glowDisc(pose, add, bigness * (0.3f + 0.5f * grow), c, 0.35f * fade);
        pose.popPose();

        // sky-to-ground strike + vertical beam
        if (t < 0.25f) {
            float a = 1 - t / 0.25f;
            // The strike starts 20 above the cloud, at height 26.5, with x and z jittered ±2, and
            // ends at the local origin.
            Fx.bolt(pose, add, (r.nextFloat() - 0.5f) * 4, cloudY + 20, (r.nextFloat() - 0.5f) * 4,
                    0, 0, 0, 16, 1.4f, c, a, r);
            Fx.beam(pose.last().pose(), add, 0, 0, 0, 0, cloudY + 20, 0, 0.14f * a, Fx.WHITE, 0.8f * a);
        }

        // cloud: stacked, randomly offset discs growing up into the sky
        float cloudGrow = Fx.easeOut(Mth.clamp(t * 2.2f, 0, 1));
        // Stays at 1 until t=0.7, then falls linearly to 0 at t=1, for example 0.5 at 0.85.
        float cloudFade = 1 - Mth.clamp((t - 0.7f) / 0.3f, 0, 1);
        for (int k = 0; k < 6; k++) {
            // The seed comes only from the ball id and layer index, so each layer keeps the same
            // horizontal offset every frame instead of jumping.
            Random cr = new Random(ctx.ball().getId() * 13L + k);
            pose.pushPose();
            // Layers stack 0.35 apart and bob ±0.15. Their radius shrinks 7% per layer, so layer 5
            // is at 0.65.
            pose.translate((cr.nextFloat() - 0.5f) * bigness * 0.9f,
                    cloudY + k * 0.35f + Mth.sin(time * 0.1f + k) * 0.15f,
                    (cr.nextFloat() - 0.5f) * bigness * 0.9f);
            pose.mulPose(Axis.XP.rotationDegrees(90));
            // Unlike the other elements, this uses the solid consumer rather than the additive
            // one.
            Fx.glowDisc(pose, solid, bigness * (0.7f + 0.9f * cloudGrow) * (1 - k * 0.07f), CLOUD, 0.8f * cloudFade, 0.2f * cloudFade);
            pose.popPose();
        }
        // bright inner cloud heart
        pose.pushPose();
        pose.translate(0, cloudY - 0.3f, 0);
        pose.mulPose(Axis.XP.rotationDegrees(90));
        Fx.glowDisc(pose, add, bigness * (0.8f + cloudGrow), c, (strikeFrame ? 0.35f : 0.12f) * cloudFade);
        pose.popPose();

        // lightning raining from cloud
        if (t > 0.08f && t < 0.85f) {
            // With power 0.5, round(1.5) is 2, giving 5 strikes.
            int strikes = 3 + Math.round(power * 3);
            for (int i = 0; i < strikes; i++) {
                float ang = r.nextFloat() * (float) Math.PI * 2f;
                // Picking the radius uniformly, not by area, clusters landing points toward the
                // centre.
                float rad = r.nextFloat() * bigness * 1.6f;
                float x = Mth.cos(ang) * rad, z = Mth.sin(ang) * rad;
                float a = (0.6f + 0.4f * r.nextFloat()) * cloudFade;
                // Each bolt starts within ±1 of its landing x and z at cloud height and ends at y
                // -0.5, just below the marker at -0.45.
                Fx.bolt(pose, add, x + (r.nextFloat() - 0.5f) * 2, cloudY, z + (r.nextFloat() - 0.5f) * 2,
                        x, -0.5f, z, 12, 0.9f, c, a, r);
                // impact flash + square marker
                pose.pushPose();
                pose.translate(x, -0.45f, z);
                pose.mulPose(Axis.XP.rotationDegrees(90));
                Fx.glowDisc(pose, add, 0.6f + r.nextFloat() * 0.6f, Fx.WHITE, a * 0.9f);
                Fx.squareOutline(pose, add, 1.2f + r.nextFloat(), 0.03f, r.nextFloat() * 90, c, a, 0f);
                pose.popPose();
            }
        }

        // ground ring + square shockwave
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(90));
        Fx.ring(pose, add, bigness * 1.6f * grow, bigness * 2.1f * grow, ELECTRIC, fade);
        Fx.squareOutline(pose, add, bigness * 3.2f * grow, 0.05f + 0.12f * fade, time * 10f, c, fade * 0.8f, 0.25f * fade);
        pose.popPose();

        // burst of radial arcs above ground at the ring
        int arcsOnRing = 14;
        // 1.85 lies midway between the ring's inner 1.6 and outer 2.1 radius factors.
        float ringR = bigness * 1.85f * grow;
        for (int i = 0; i < arcsOnRing; i++) {
            // This gives 14 arcs spaced 2π/14 apart, with the whole set turning slowly with time.
            float ang = (float) (i * Math.PI * 2.0 / arcsOnRing) + time * 0.1f;
            float x = Mth.cos(ang) * ringR, z = Mth.sin(ang) * ringR;
            Fx.bolt(pose, add, x, -0.4f, z, x + (r.nextFloat() - 0.5f), 1.2f + r.nextFloat() * 1.5f,
                    z + (r.nextFloat() - 0.5f), 5, 0.3f, c, fade, r);
        }
        // nested hex shockwaves rising
        for (int k = 0; k < 4; k++) {
            // Higher layers finish growing sooner: k=3 uses factor 1.8 and is full at about
            // t=0.56.
            float g = Fx.easeOut(Mth.clamp(t * (1.2f + k * 0.2f), 0, 1));
            pose.pushPose();
            // Layers sit 1.3 apart from 0.8 up and rise a further 1.5 as grow reaches 1.
            pose.translate(0, 0.8f + k * 1.3f + grow * 1.5f, 0);
            pose.mulPose(Axis.XP.rotationDegrees(78 + 6 * Mth.sin(time * 0.2f + k)));
            // Even layers spin one way in the mixed colour and odd layers the other way in white.
            // Alpha drops 15% per layer, so k=3 uses fade * 0.55.
            Fx.polygonOutline(pose, add, 6, bigness * (0.7f + k * 0.35f) * g, 0.035f + 0.06f * fade,
                    (k % 2 == 0 ? 1 : -1) * time * (14f + k * 4f), k % 2 == 0 ? c : Fx.WHITE, fade * (1 - k * 0.15f), 0f);
            pose.popPose();
        }

        // chaotic bolts inside the blast dome
        for (int i = 0; i < 4; i++) {
            Vec3 a = Fx.randomDir(r).scale(bigness * 0.6 * grow);
            Vec3 b = Fx.randomDir(r).scale(bigness * 0.6 * grow);
            // Taking the absolute y keeps both endpoints above ground, with starts at least 0.8
            // and ends at least 3.5.
            Fx.bolt(pose, add, (float) a.x, (float) Math.abs(a.y) + 0.8f, (float) a.z,
                    (float) b.x, (float) Math.abs(b.y) + 3.5f, (float) b.z, 6, 0.4f, c, fade * 0.8f, r);
        }

        // chain-zap nearby players
        for (Player p : ctx.level().players()) {
            // Measured from the blast centre to the player's mid-height.
            Vec3 rel = p.position().add(0, p.getBbHeight() * 0.5, 0).subtract(ctx.center());
            double d = rel.length();
            // Players closer than 0.8 or beyond 9 + 3·power, which is 12 at power 1, are skipped.
            if (d < 0.8 || d > 9 + power * 3) continue;
            float a = fade * (0.6f + 0.4f * r.nextFloat());
            // More segments for farther players, for example 13 at d=5.7.
            Fx.bolt(pose, add, 0, 0.5f, 0, (float) rel.x, (float) rel.y, (float) rel.z, 8 + (int) d, 0.45f, c, a, r);
            // The second bolt drops from 6 above the player down to them.
            Fx.bolt(pose, add, (float) rel.x, (float) rel.y + 6, (float) rel.z,
                    (float) rel.x, (float) rel.y, (float) rel.z, 6, 0.5f, Fx.WHITE, a * 0.7f, r);
        }
    }
}
