/*
 * Draws the Phoenix ball style into the additive vertex consumer from the render context: a
 * three-ribbon trail with flapping wings while in flight, a billboarded glowing core with seeded
 * lightning and a spinning octahedron, and an explosion sequence driven by its progress t. Every
 * section draws through Fx helpers with ctx.pose(), wrapping each local transform in push/pop so
 * the next section starts from the unchanged pose. The three static colour triples are shared by
 * all calls.
 */
package com.milarex.client.render.style;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.milarex.client.render.BallStyle;
import com.milarex.client.render.Fx;
import com.milarex.client.render.RenderCtx;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Стиль «Феникс»: огненный шлейф с крыльями в полёте, пылающее ядро с молниями
 * и взрыв, из которого поднимается огненная птица.
 */
public class PhoenixStyle implements BallStyle {
    /**
     * RGB triples in the 0..1 range handed directly to Fx; the same arrays are reused everywhere,
     * so writing into one would recolour every effect.
     */
    private static final float[] GOLD = {1.0f, 0.80f, 0.25f};
    private static final float[] ORANGE = {1.0f, 0.45f, 0.08f};
    private static final float[] RED = {1.0f, 0.20f, 0.05f};

    @Override
    public void renderWorld(RenderCtx ctx) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        float p = ctx.ratio();
        // Ribbon width grows with charge ratio: at scale 1 it is 0.14 when p=0 and 0.34 when p=1.
        float w = (0.14f + 0.20f * p) * ctx.scale();
        Fx.trailRibbon(pose, add, ctx.ball().getTrail(), ctx.center(), ctx.camPos(), ORANGE, w, 0.45f, GOLD, 0.8f);
        // The two side ribbons are half width and shifted 0.28*scale above and below; each offset
        // sits in its own push/pop so it never reaches the main ribbon or the wings.
        pose.pushPose();
        pose.translate(0, 0.28f * ctx.scale(), 0);
        Fx.trailRibbon(pose, add, ctx.ball().getTrail(), ctx.center(), ctx.camPos(), GOLD, w * 0.5f, 0.35f, Fx.WHITE, 0.5f);
        pose.popPose();
        pose.pushPose();
        pose.translate(0, -0.28f * ctx.scale(), 0);
        Fx.trailRibbon(pose, add, ctx.ball().getTrail(), ctx.center(), ctx.camPos(), RED, w * 0.5f, 0.35f, GOLD, 0.5f);
        pose.popPose();

        // flightDir can return null, in which case no wings are drawn.
        Vec3 dir = BallStyle.flightDir(ctx);
        if (dir != null) wings(ctx, dir);
    }

    private void wings(RenderCtx ctx, Vec3 dir) {
        // The matrix is read once, so every feather is placed relative to the current pose origin
        // without further pose changes.
        Matrix4f m = ctx.pose().last().pose();
        VertexConsumer add = ctx.add();
        // Only the horizontal part of the direction is used; if its squared length is under 1e-4
        // (horizontal speed below 0.01) a fixed +X heading avoids normalising a near-zero vector.
        Vec3 f = new Vec3(dir.x, 0, dir.z);
        if (f.lengthSqr() < 1.0E-4) f = new Vec3(1, 0, 0);
        f = f.normalize();
        // Perpendicular to f in the XZ plane; side -1 and +1 mirror the feathers across it.
        Vec3 right = new Vec3(-f.z, 0, f.x);
        // flap swings between -1 and 1 and only changes the feather tip height.
        float flap = Mth.sin(ctx.time() * 0.55f);
        float s = ctx.scale() * (1f + ctx.ratio() * 0.5f);

        // перья крыла по обе стороны, отведённые назад против направления полёта
        for (int side = -1; side <= 1; side += 2) {
            for (int strand = 0; strand < 5; strand++) {
                // At s=1 and flap=0, strand 0 reaches span 0.9, height 0.55, back 0.35, while
                // strand 4 reaches span 2.3, height -0.33, back 1.47, so the outer feathers droop
                // below the root.
                float span = (0.9f + strand * 0.35f) * s;
                float height = (0.55f + 0.45f * flap - strand * 0.22f) * s;
                float back = (0.35f + strand * 0.28f) * s;
                Vec3 tip = right.scale(side * span).add(0, height, 0).subtract(f.scale(back));
                Vec3 root = right.scale(side * 0.15 * s).add(0, 0.1 * s, 0);
                // Strands 0-1 are gold, 2-3 orange and 4 red.
                float[] col = strand < 2 ? GOLD : (strand < 4 ? ORANGE : RED);
                // Each feather is a wide coloured beam plus a thinner white beam along the same
                // line, giving a bright core.
                Fx.taperedBeam(m, add, (float) root.x, (float) root.y, (float) root.z,
                        (float) tip.x, (float) tip.y, (float) tip.z, 0.14f * s, 0.01f, col, 0.85f, 0f);
                Fx.taperedBeam(m, add, (float) root.x, (float) root.y, (float) root.z,
                        (float) tip.x, (float) tip.y, (float) tip.z, 0.05f * s, 0.005f, Fx.WHITE, 0.7f, 0f);
            }
        }
    }

    @Override
    public void renderCore(RenderCtx ctx) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        float t = ctx.time();
        float p = ctx.ratio();
        float flash = ctx.flash();
        float fracture = ctx.fracture();
        // Flash blends the base colour toward white, by at most 60% at flash=1.
        float[] tint = Fx.mix(ctx.base(), Fx.WHITE, flash * 0.6f);
        float pulse = ctx.pulse();
        float sw = ctx.spin();

        // свечение, рамки и лучи, развёрнутые к камере
        pose.pushPose();
        // Camera facing is applied inside this push so it is undone before the lightning and
        // octahedron, which are placed in unrotated space.
        ctx.faceCamera();
        Fx.glowDisc(pose, add, (1f + 0.5f * p) * pulse, ORANGE, 0.25f + 0.25f * p + flash * 0.4f);
        Fx.glowDisc(pose, add, 0.5f * pulse, GOLD, 0.8f);
        Fx.glowDisc(pose, add, 0.28f * pulse, Fx.WHITE, 1f);
        Fx.squareOutline(pose, add, (0.95f + fracture * 0.5f) * pulse, 0.03f, t * sw, tint, 0.9f, 0.5f);
        // The second outline spins the opposite way and starts 45 degrees offset, forming an
        // eight-pointed star.
        Fx.squareOutline(pose, add, (0.95f + fracture * 0.5f) * pulse, 0.03f, 45f - t * sw, tint, 0.9f, 0f);
        Fx.rays(pose, add, 12, 0.55f * pulse, (1.1f + 0.5f * p) * pulse, 0.04f, t * sw * 0.6f, GOLD, 0.7f);
        Fx.rays(pose, add, 12, 0.55f * pulse, (0.9f + 0.4f * p) * pulse, 0.03f, 15f - t * sw * 0.4f, ORANGE, 0.6f);

        // The fracture frame shrinks as fracture rises: size 3.8 at fracture 0 but alpha 0, size
        // 2.4 at 0.5, size 1 with full alpha at 1.
        if (fracture > 0f) {
            Fx.squareOutline(pose, add, 1f + (1f - fracture) * 2.8f, 0.02f + 0.06f * fracture,
                    45f * (1f - fracture), GOLD, fracture, 0f);
            Fx.rays(pose, add, 8, 0.6f, 1.2f + (1f - fracture) * 2.5f, 0.05f, t * 12f, Fx.WHITE, fracture * 0.9f);
        }
        pose.popPose();

        // молнии, бьющие из ядра вверх; их число растёт с зарядом и перегрузкой
        var lightningRng = ctx.seeded(13L, 3);
        // Bolt count: p=0 and over=0 gives 3; p=1 and over=1 gives 3+3+4=10.
        int lightnings = 3 + Math.round(p * 3f) + Math.round(ctx.over() * 4f);
        for (int i = 0; i < lightnings; i++) {
            Vec3 from = Fx.randomDir(lightningRng).scale(0.45d);
            // The end point rises 0.5 to 1.0 above the start, then is nudged by a random 0.3-long
            // offset.
            Vec3 to = from.add(0, 0.5d + lightningRng.nextFloat() * 0.5d, 0).add(Fx.randomDir(lightningRng).scale(0.3d));
            Fx.bolt(pose, add, (float) from.x, (float) from.y, (float) from.z,
                    (float) to.x, (float) to.y, (float) to.z, 4, 0.12f, ORANGE, 0.6f + 0.4f * lightningRng.nextFloat(), lightningRng);
        }

        // вращающийся октаэдр в центре
        pose.pushPose();
        pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(t * sw * 3f));
        Fx.octahedron(pose, add, 0.14f * pulse, 0.22f * pulse, 0.015f, Fx.WHITE, 1f, 0.3f);
        pose.popPose();
    }

    @Override
    public void renderExplosion(RenderCtx ctx, float t) {
        PoseStack pose = ctx.pose();
        VertexConsumer add = ctx.add();
        float power = ctx.power();
        float time = ctx.time();
        // Radius worked: power 0 at scale 1 gives 2.8, power 1 at scale 1 gives 7.2.
        float r = (2.8f + power * 4.4f) * (0.8f + ctx.scale() * 0.2f);
        // Quadratic fade: 1 at t=0, 0.25 at t=0.5, 0 at t=1.
        float fade = (1f - t) * (1f - t);
        float grow = Fx.easeOut(t);

        // Captured before any push, so the flame pillars use the unrotated explosion frame.
        Matrix4f m = pose.last().pose();

        // вспышка, огненное ядро и лучи
        pose.pushPose();
        ctx.faceCamera();
        if (t < 0.2f) {
            // White flash alpha falls linearly from 1 at t=0 to 0 at t=0.2.
            float flash = 1f - t / 0.2f;
            Fx.glowDisc(pose, add, r * (0.6f + 0.8f * grow), Fx.WHITE, flash);
        }
        Fx.glowDisc(pose, add, r * (0.4f + 0.8f * grow), ORANGE, 0.5f * fade);
        Fx.glowDisc(pose, add, r * 0.4f * (1f - t * 0.4f), GOLD, fade);
        Fx.rays(pose, add, 16, r * 0.3f, r * 2.2f * grow, 0.1f * (0.3f + fade), 10f - time * 4f, GOLD, fade * 0.7f);
        pose.popPose();

        // огненная птица поднимается над взрывом, проявляется и затем гаснет
        float birdClear = Fx.easeOut(Mth.clamp((t - 0.05f) / 0.3f, 0f, 1f));
        // birdClear ramps up over t 0.05..0.35 and fadeOut over 0.6..1.0; at t=0.8 birdAlpha is
        // 1*(1-0.5)=0.5.
        float fadeOut = Mth.clamp((t - 0.6f) / 0.4f, 0f, 1f);
        float birdAlpha = birdClear * (1f - fadeOut);
        if (birdAlpha > 0.01f) {
            // Flap is remapped to 0..1, because bird() scales wing height directly by it.
            float flap = 0.5f + 0.5f * Mth.sin((t - 0.05f) * Mth.PI * 3.2f);
            pose.pushPose();
            pose.translate(0, r * (0.3f + 0.9f * grow), 0);
            pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(time * 2.5f));
            pose.mulPose(com.mojang.math.Axis.XP.rotationDegrees(-15f));
            bird(pose, add, r * (0.5f + 0.6f * birdClear), flap, birdAlpha);
            // светящаяся голова птицы
            pose.pushPose();
            // The head sits 0.6 of the bird size up and r*0.1 forward inside the bird's rotated
            // frame, and only then turns to the camera.
            pose.translate(0, r * (0.5f + 0.6f * birdClear) * 0.6f, r * 0.1f);
            ctx.faceCamera();
            Fx.glowDisc(pose, add, 0.35f, GOLD, birdAlpha);
            Fx.glowDisc(pose, add, 0.15f, Fx.WHITE, birdAlpha);
            pose.popPose();
            pose.popPose();
        }

        // расходящиеся по земле рамки и кольцо
        pose.pushPose();
        // Rotating 90 degrees about X lays the outlines and ring flat on the ground.
        pose.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90f));
        Fx.squareOutline(pose, add, r * 3.2f * grow, 0.06f + 0.16f * fade, time * 5f, ORANGE, fade, 0.35f * fade);
        Fx.squareOutline(pose, add, r * 3.2f * grow, 0.06f + 0.16f * fade, 45f + time * 5f, GOLD, fade, 0f);
        Fx.ring(pose, add, r * 1.5f * grow, r * 2.1f * grow, GOLD, fade * 0.9f);
        pose.popPose();

        // столбы пламени
        var parts = ctx.seeded(37L, 1);
        // mature rises from 0 to 1 at t=0.375, returns to about 0 at t=0.75 and stays there once
        // the clamp holds at 1.
        float mature = Mth.sin(Mth.clamp(t / 0.75f, 0f, 1f) * Mth.PI);
        for (int i = 0; i < 18; i++) {
            float px = (parts.nextFloat() - 0.5f) * r * 0.5f;
            float pz = (parts.nextFloat() - 0.5f) * r * 0.5f;
            float top = r * (1.5f + parts.nextFloat()) * mature;
            float[] pc = i % 3 == 0 ? GOLD : (i % 3 == 1 ? ORANGE : RED);
            // Each pillar starts at y=-0.5 and its top is pulled 40% toward the vertical axis,
            // leaning the flames inward.
            Fx.taperedBeam(m, add, px, -0.5f, pz, px * 0.6f, top, pz * 0.6f, 0.28f * mature + 0.03f, 0.02f, pc, mature * 0.9f, 0f);
        }
        // спираль искр вверх
        for (int i = 0; i < 48; i++) {
            // u runs from 0 to 47/48; sparks climb with u while the spiral radius shrinks to 40%
            // at the top.
            float u = i / 48f;
            float rise = u * r * 2.4f * grow - 0.3f;
            float ang = i * 0.45f + time * 0.35f;
            float rad = r * 0.55f * (1f - u * 0.6f);
            pose.pushPose();
            pose.translate(Mth.cos(ang) * rad, rise, Mth.sin(ang) * rad);
            ctx.faceCamera();
            Fx.glowDisc(pose, add, 0.06f + 0.05f * u, u < 0.5f ? GOLD : ORANGE, fade * (0.5f + 0.5f * Mth.sin(time * 0.6f + i)));
            pose.popPose();
        }

        // молнии по кругу; их число зависит от силы взрыва
        Fx.radialBolts(pose, add, parts, 4 + Math.round(power * 4f), r * 0.5f * grow, r * 1.4f * grow, GOLD, fade * 0.8f);

        // возрождение: в последней части взрыва вверх поднимается золотая вспышка
        if (t > 0.6f) {
            // phoenix goes 0..1 over the last 40% of t; born peaks at t=0.8 and falls back toward
            // 0 as t reaches 1.
            float phoenix = (t - 0.6f) / 0.4f;
            pose.pushPose();
            pose.translate(0, phoenix * r * 1.4f, 0);
            ctx.faceCamera();
            float born = Mth.sin(phoenix * Mth.PI);
            Fx.glowDisc(pose, add, 0.6f + phoenix * 0.5f, GOLD, born);
            Fx.glowDisc(pose, add, 0.25f, Fx.WHITE, born);
            Fx.rays(pose, add, 8, 0.35f, 1.4f + phoenix * 1.5f, 0.05f, time * 10f, GOLD, born * 0.8f);
            Fx.squareOutline(pose, add, 1.2f + phoenix, 0.03f, time * 8f, GOLD, born * 0.8f, 0f);
            pose.popPose();
        }
    }

    /**
     * Builds the bird in the current pose from a body beam, seven feathers per side and three tail
     * feathers, all proportional to size.
     */
    private static void bird(PoseStack pose, VertexConsumer add, float size, float flap, float alpha) {
        Matrix4f m = pose.last().pose();

        // тело
        Fx.taperedBeam(m, add, 0, -size * 0.45f, 0, 0, size * 0.55f, size * 0.15f,
                size * 0.09f, size * 0.03f, GOLD, alpha, alpha);
        Fx.taperedBeam(m, add, 0, -size * 0.45f, 0, 0, size * 0.55f, size * 0.15f,
                size * 0.035f, size * 0.012f, Fx.WHITE, alpha, alpha);

        // крылья: по семь перьев с каждой стороны
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i < 7; i++) {
                // Feather 0 reaches span 0.5 and back 0.05 times size; feather 6 reaches span 2.18
                // and back 0.71, while its height drops 0.08 per step.
                float span = size * (0.5f + i * 0.28f);
                float height = size * (0.15f + 0.55f * flap - i * 0.08f);
                float back = size * (0.05f + i * 0.11f);
                float wx = side * size * 0.08f;
                float wy = size * 0.1f;
                float tx = side * span;
                float ty = height;
                float tz = -back;
                float[] col = i < 2 ? GOLD : (i < 5 ? ORANGE : RED);
                Fx.taperedBeam(m, add, wx, wy, 0, tx, ty, tz, size * 0.075f, 0.01f, col, alpha, 0f);
                Fx.taperedBeam(m, add, wx, wy, 0, tx, ty, tz, size * 0.025f, 0.005f, Fx.WHITE, alpha * 0.8f, 0f);
            }
        }

        // три пера веером книзу
        for (int k = -1; k <= 1; k++) {
            // k=-1, 0 and 1 spread the tail tips 0.3*size apart, with the middle one gold.
            float tx = k * size * 0.3f;
            float ty = -size;
            float tz = -size * 0.5f;
            float[] col = k == 0 ? GOLD : ORANGE;
            Fx.taperedBeam(m, add, 0, -size * 0.4f, 0, tx, ty, tz, size * 0.06f, 0.01f, col, alpha, 0f);
            Fx.taperedBeam(m, add, 0, -size * 0.4f, 0, tx, ty, tz, size * 0.02f, 0.004f, Fx.WHITE, alpha * 0.7f, 0f);
        }
    }
}
