/*
 * Draws the ice ball style through the BallStyle hooks. renderWorld overrides the default world
 * pass without calling it and draws one trail ribbon. renderCore stacks camera-facing hexagon
 * rings, nested octahedra and six orbiting icicles. renderExplosion turns progress t into elapsed
 * ticks and draws shards, a platform, a crystal field, a pillar and sparkles. Shards and crystals
 * take java.util.Random seeded from the ball id plus their index, so each keeps its direction,
 * size and place from frame to frame.
 */
package com.milarex.client.render.style;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milarex.client.render.BallStyle;
import com.milarex.client.render.Fx;
import com.milarex.client.render.RenderCtx;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * An ice ball: a glow with hexagonal crystal rings, an octahedral crystal core, orbiting
 * icicles, and an explosion of flying shards, an ice platform and a forest of ice crystals.
 */
public class FrostStyle implements BallStyle {

    /**
     * Ice and pale tints as RGB in 0..1, shared by every call in this class.
     */
    private static final float[] ICE = { 0.60f, 0.85f, 1.00f };
    private static final float[] PALE = { 0.85f, 0.95f, 1.00f };

    @Override
    public void renderWorld(RenderCtx ctx) {
        // Ribbon width rises with ratio and scale: ratio 1, scale 1 gives 0.4.
        Fx.trailRibbon(ctx.pose(), ctx.add(), ctx.ball().getTrail(), ctx.center(), ctx.camPos(),
                ICE, (0.18f + 0.22f * ctx.ratio()) * ctx.scale(), 0.3f, Fx.WHITE, 0.8f);
    }

    @Override
    public void renderCore(RenderCtx ctx) {
        PoseStack pose = ctx.pose();
        VertexConsumer vc = ctx.add();
        float t = ctx.time(), k = ctx.ratio(), flash = ctx.flash(), fr = ctx.fracture();
        // The flash blends the base colour toward white, at most half way.
        float[] c = Fx.mix(ctx.base(), Fx.WHITE, flash * 0.5f);
        // Spin ignores ctx.spin() and comes from the ratio instead, 1.5 to 4.5 for k in 0..1.
        float pulse = ctx.pulse(), spin = 1.5f + k * 3f;

        // Glow and two counter-rotating hexagonal rings.
        pose.pushPose();
        ctx.faceCamera();
        Fx.glowDisc(pose, vc, (0.9f + 0.4f * k) * pulse, ICE, 0.14f + 0.18f * k + flash * 0.4f);
        Fx.polygonOutline(pose, vc, 6, 1.15f * pulse + fr * 0.5f, 0.025f, t * spin, c, 0.7f + 0.3f * k, 0.0f);
        Fx.polygonOutline(pose, vc, 6, 0.8f * pulse + fr * 0.3f, 0.02f, -t * spin * 1.4f + 30f, PALE, 0.6f, 0.0f);
        // A six-pointed star.
        Fx.rays(pose, vc, 6, 0.42f * pulse, 0.62f * pulse + fr * 0.3f, 0.03f, t * spin, Fx.WHITE, 0.8f);
        // This hexagon shrinks as fracture rises, from 3.5 near fr=0 down to 0.9 at fr=1, while
        // its width and alpha grow.
        if (fr > 0f)
            Fx.polygonOutline(pose, vc, 6, 0.9f + (1f - fr) * 2.6f, 0.02f + 0.05f * fr, t * 6f, Fx.WHITE, fr * 0.9f, 0.0f);
        pose.popPose();

        // The core: two nested crystal octahedra.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(t * spin * 2.5f));
        pose.mulPose(Axis.ZP.rotationDegrees(12f * Mth.sin(t * 0.05f)));
        float core = 0.30f * pulse * (1f + fr * 0.20f);
        Fx.octahedron(pose, vc, core, core * 1.7f, 0.022f, Fx.WHITE, 0.95f, 0.16f + flash * 0.3f);
        Fx.octahedron(pose, vc, core * 0.55f, core * 0.95f, 0.014f, c, 0.9f, 0.4f);
        pose.popPose();

        // Tapering icicle shards spinning around the ball.
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(25f));
        pose.mulPose(Axis.YP.rotationDegrees(-t * spin * 3f));
        for (int i = 0; i < 6; i++) {
            // Six icicles 60 degrees apart, each spanning 0.8 to 1.35 times the orbit radius, with
            // the bob phase offset by index.
            float a = (float) (i * Math.PI / 3.0);
            float rad = 0.62f + fr * 0.4f;
            float bob = 0.08f * Mth.sin(t * 0.3f + i);
            float x = Mth.cos(a) * rad, z = Mth.sin(a) * rad;
            float x2 = Mth.cos(a) * rad * 1.35f, z2 = Mth.sin(a) * rad * 1.35f;
            // Shard: full width at the base, tapering to a point.
            Fx.taperedBeam(pose.last().pose(), vc, x * 0.8f, bob, z * 0.8f, x2, bob, z2, 0.06f, 0.004f, PALE, 0.9f, 0.0f);
            Fx.taperedBeam(pose.last().pose(), vc, x * 0.8f, bob, z * 0.8f, x2, bob, z2, 0.025f, 0.002f, Fx.WHITE, 1.0f, 0.0f);
        }
        pose.popPose();

        // Overcharge: ice spikes around the ball.
        if (ctx.over() > 0.01f)
            Fx.spikes(pose, vc, ctx.ball().getId() * 3L, 18, 0.45f, 0.7f * ctx.over(), 0.05f, PALE, ctx.over() * 0.9f);
    }

    @Override
    public void renderExplosion(RenderCtx ctx, float t) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add(), solid = ctx.solid();
        float power = ctx.power(), time = ctx.time();
        // life is the explosion length in ticks for this variant, so T counts elapsed ticks and
        // shard motion is scaled by it.
        float life = ctx.ball().getVariant().explosionTicks(ctx.ball().isOvercharged());
        float T = t * life;
        float s = (2.6f + power * 4.0f) * (0.8f + ctx.scale() * 0.2f);
        float fade = (1f - t) * (1f - t), grow = Fx.easeOut(t);
        long id = ctx.ball().getId();
        // Taken before any push, so beams drawn with m use the explosion's base frame and ignore
        // the rotations applied later.
        Matrix4f m = pose.last().pose();

        // The flash and two spinning ice rings.
        pose.pushPose();
        ctx.faceCamera();
        if (t < 0.2f) {
            float fl = 1f - t / 0.2f;
            Fx.glowDisc(pose, add, s * (0.5f + 0.8f * grow), Fx.WHITE, fl * fl);
        }
        Fx.glowDisc(pose, add, s * (0.3f + 0.7f * grow), ICE, 0.4f * fade);
        for (int i = 0; i < 2; i++) {
            float r2 = Fx.easeOut(Mth.clamp(t * (1f + i * 0.3f), 0f, 1f));
            Fx.polygonOutline(pose, add, 6, s * (1.8f + i) * r2, 0.03f + 0.08f * fade, (i % 2 == 0 ? 1 : -1) * time * 6f, i == 1 ? Fx.WHITE : ICE, fade * (1f - i * 0.2f), 0.0f);
        }
        pose.popPose();

        // Ice shards flying up and out, then settling on the floor.
        for (int i = 0; i < 12; i++) {
            // Seeding with id*31+i gives a shard the same random values every frame, so its path
            // stays continuous.
            Random r = new Random(id * 31 + i);
            Vec3 dir = Fx.randomDir(r);
            // Forces the direction upward: |y|*0.7+0.35 before normalizing, so every shard
            // launches above horizontal.
            dir = new Vec3(dir.x, Math.abs(dir.y) * 0.7 + 0.35, dir.z).normalize();
            float sp = 0.25f + r.nextFloat() * 0.40f;
            float x = (float) dir.x * sp * T, z = (float) dir.z * sp * T;
            // Ballistic arc: rising by dir.y*sp*T and falling by 0.01*T^2; with dir.y 0.6 and sp
            // 0.5 the shard reaches the -0.3 floor at about T=31.
            float y = (float) dir.y * sp * T - 0.01f * T * T;
            // Below -0.3 the height is clamped and the time-based spin is replaced by a fixed
            // tilt, so the shard lies still.
            boolean settled = y < -0.3f;
            if (settled) y = -0.3f;
            float shardSize = 0.15f + r.nextFloat() * 0.25f;
            pose.pushPose();
            pose.translate(x, y, z);
            if (!settled) {
                pose.mulPose(Axis.YP.rotationDegrees(time * (20f + r.nextFloat() * 20f) + i * 50f));
                pose.mulPose(Axis.XP.rotationDegrees(time * 14f + i * 30f));
            } else {
                pose.mulPose(Axis.YP.rotationDegrees(i * 50f));
                pose.mulPose(Axis.ZP.rotationDegrees(25f + r.nextFloat() * 30f));
            }
            Fx.octahedron(pose, add, shardSize, shardSize * 1.7f, 0.02f, ICE, 0.9f * (1f - t * 0.7f), 0.15f * (1f - t * 0.7f));
            pose.popPose();
        }

        // An ice platform spreading under the blast.
        float platform = Fx.easeOut(Mth.clamp(t * 1.4f, 0f, 1f));
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        pose.translate(0f, 0f, 0.45f);
        // The same hexagon is drawn once into the solid consumer with faint alpha and the 0.35
        // last argument, then again additively.
        Fx.polygonOutline(pose, solid, 6, s * 3.4f * platform, 0.02f, time * 1.5f, PALE, 0.2f * (1f - t * 0.6f), 0.35f * (1f - t * 0.6f));
        Fx.polygonOutline(pose, add, 6, s * 3.4f * platform, 0.05f + 0.10f * fade, time * 1.5f, ICE, fade, 0.0f);
        Fx.polygonOutline(pose, add, 6, s * 2.3f * platform, 0.04f, 30 - time * 2f, Fx.WHITE, fade * 0.8f, 0.0f);
        Fx.rays(pose, add, 12, s * 0.3f, s * 3.0f * platform, 0.08f, time * 1.5f, PALE, fade * 0.7f);
        pose.popPose();

        // A forest of ice crystals sprouting out of the platform, inner ones first.
        float maxDist = s * 1.8f;
        for (int i = 0; i < 48; i++) {
            Random r = new Random(id * 53 + i);
            float ang = r.nextFloat() * (float) Math.PI * 2f;
            // The square root of a uniform value spreads crystals evenly over the disc area
            // instead of bunching them at the center.
            float dist = Mth.sqrt(r.nextFloat()) * maxDist;
            float gx = Mth.cos(ang) * dist, gz = Mth.sin(ang) * dist;
            float h = s * (0.35f + r.nextFloat() * 0.60f);
            // Start time grows with distance, from 0.05 at the center to 0.5 at the edge, and each
            // crystal grows over 0.22 of t; halfway out it starts at 0.275 and is full at 0.495.
            float start = dist / maxDist * 0.45f + 0.05f;
            float g = Mth.clamp((t - start) / 0.22f, 0f, 1f);
            // Crystals that have not started are skipped, so no zero-height beams are drawn.
            if (g <= 0f) continue;
            g = Fx.easeOut(g);
            // Tips lean outward from the center.
            float lean = 0.25f * h, lx = gx + (dist > 0.01f ? gx / dist * lean : 0f), lz = gz + (dist > 0.01f ? gz / dist * lean : 0f);
            // Every crystal fades together as t goes from 0.65 to 1.
            float crystalFade = 1f - Mth.clamp((t - 0.65f) / 0.35f, 0f, 1f);
            // Drawn with m, the base matrix, so crystals stand from y=-0.5 regardless of the
            // rotated platform pose.
            Fx.taperedBeam(m, add, gx, -0.5f, gz, lx, -0.5f + h * g, lz, 0.16f * s / 3f, 0.008f, PALE, 0.9f * crystalFade, 0.15f * crystalFade);
            Fx.taperedBeam(m, add, gx, -0.5f, gz, lx, -0.5f + h * g, lz, 0.06f * s / 3f, 0.004f, Fx.WHITE, crystalFade, 0.0f);
        }

        // A central ice pillar and a large spinning crystal.
        float rise = s * 2.8f * grow;
        // The pillar's base width shrinks with fade, from 0.52 at t=0 to 0.12 at t=1.
        Fx.taperedBeam(m, add, 0f, -0.5f, 0f, 0f, rise, 0f, 0.4f * (0.3f + fade), 0.02f, PALE, fade, 0.0f);
        Fx.taperedBeam(m, add, 0f, -0.5f, 0f, 0f, rise, 0f, 0.14f, 0.01f, Fx.WHITE, fade, 0.0f);
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(time * 4f));
        float ch = s * 0.5f * (0.2f + 0.8f * grow);
        Fx.octahedron(pose, add, ch, ch * 1.6f, 0.04f * (0.3f + fade), ICE, fade, 0.08f * fade);
        pose.popPose();
        // Glinting sparkles orbiting the blast.
        for (int i = 0; i < 30; i++) {
            float f = i / 30f;
            // Each sparkle orbits at its own rate, higher indices slightly faster, and i%4 stacks
            // them on four height bands.
            float ang = i * 0.7f + time * (0.25f + f * 0.10f);
            float rr = s * (0.7f + 0.9f * grow) * (0.75f + 0.25f * Mth.sin(i * 1.7f));
            float y = 0.2f + Mth.sin(time * 0.2f + i) * 0.7f + (i % 4) * 0.7f * (0.5f + grow);
            pose.pushPose();
            pose.translate(Mth.cos(ang) * rr, y, Mth.sin(ang) * rr);
            // Called after the translate and inside the push, so this facing rotation applies to
            // this sparkle alone.
            ctx.faceCamera();
            Fx.glowDisc(pose, add, 0.06f + 0.05f * f, Fx.WHITE, fade * (0.6f + 0.4f * Mth.sin(time * 0.9f + i)));
            pose.popPose();
        }
    }
}
