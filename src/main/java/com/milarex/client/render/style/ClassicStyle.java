/*
 * Draws one ball style through the shared BallStyle hooks. renderWorld adds trail lightning on top
 * of the interface's default world pass. renderCore layers camera-facing glows and square frames,
 * three separately rotated cube and shell layers, and overcharge arcs. renderExplosion builds a
 * timed blast from a progress value t, mostly driven by fade=(1-t)^2 and grow=Fx.easeOut(t). Each
 * layer sits inside its own pushPose/popPose pair so its rotation stays local, and random bolt
 * shapes come from ctx.seeded with fixed arguments per effect.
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
import net.minecraft.world.phys.Vec3;

/**
 * The baseline ball: glow, a bright white core cube, three spinning square frames, a
 * fractured shell, lightning arcs when overcharged, and square shockwaves on explosion.
 */
public class ClassicStyle implements BallStyle {

    @Override
    public void renderWorld(RenderCtx ctx) {
        // Runs the interface's default world pass first, then adds trail lightning only above a
        // small overcharge threshold, so near-zero values draw nothing.
        BallStyle.super.renderWorld(ctx);
        if (ctx.over() > 0.01f) trailLightning(ctx);
    }

    @Override
    public void renderCore(RenderCtx ctx) {
        PoseStack pose = ctx.pose();
        VertexConsumer vc = ctx.add();
        float[] c = ctx.color();
        float k = ctx.ratio(), over = ctx.over(), fr = ctx.fracture();
        float flash = ctx.flash(), pulse = ctx.pulse(), spin = ctx.spin(), t = ctx.time();

        pose.pushPose();
        ctx.faceCamera();
        // Glow strength rises with ratio and flash: k=1, pulse=1, flash=0 gives 1.3, and a full
        // flash raises that by half to 1.95.
        float glow = (0.75f + 0.55f * k) * pulse * (1f + flash * 0.5f);
        Fx.glowDisc(pose, vc, glow, c, 0.20f + 0.22f * k + flash * 0.35f + over * 0.15f);
        Fx.glowDisc(pose, vc, 0.28f * pulse, c, 0.85f);
        if (over > 0f) Fx.glowDisc(pose, vc, 0.18f * pulse, Fx.WHITE, over);
        // Three spinning frames in alternating directions, enlarged by fracture.
        for (int i = 0; i < 3; i++) {
            float dir = (i % 2 == 0) ? 1f : -1f;
            // Each frame spins faster than the last (multipliers 1, 1.35, 1.7) and starts 30
            // degrees further round, with directions alternating +, -, +.
            float rot = t * spin * dir * (1f + i * 0.35f) + i * 30f;
            // Fracture enlarges the outer frames more: at fr=1 the scale factors are 1.35, 1.7 and
            // 2.05 for i=0,1,2.
            float size = (0.62f + i * 0.24f) * pulse * (1f + fr * 0.35f * (i + 1));
            // Outer frames are fainter; at k=1 with no flash the alphas are 0.95, 0.67 and 0.39.
            float alpha = (0.95f - i * 0.28f) * (0.6f + 0.4f * k) + flash * 0.3f;
            // Line width shrinks per frame (0.032, 0.026, 0.020) and only the innermost frame gets
            // the 0.5 last argument.
            Fx.squareOutline(pose, vc, size, 0.032f - i * 0.006f, rot, c, alpha, i == 0 ? 0.5f : 0.0f);
        }
        // Expanding squares while fracturing.
        if (fr > 0f) {
            // Because grow is 1-fr, these squares are smallest and brightest at full fracture:
            // fr=1 gives length 0.7, fr=0.5 gives 1.9.
            float grow = 1f - fr, len = 0.7f + grow * 2.4f;
            Fx.squareOutline(pose, vc, len, 0.012f + 0.06f * fr, grow * 90f, c, fr * 0.9f, 0.0f);
            Fx.squareOutline(pose, vc, len * 0.72f, 0.01f + 0.04f * fr, 45f - grow * 90f, Fx.WHITE, fr * 0.7f, 0.0f);
        }
        // Leaves the camera-facing pose so the cube layers below rotate in the ball's own frame.
        pose.popPose();

        // Inner white core cube.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(t * spin * 1.6f));
        pose.mulPose(Axis.XP.rotationDegrees(t * spin * 0.9f + 35f));
        // Half-size is 0.15 at pulse 1, up to 0.195 with a full flash; the wire cube sits 2%
        // outside the faces.
        float coreHalf = 0.15f * pulse * (1f + flash * 0.3f);
        Fx.cubeFaces(pose, vc, coreHalf, Fx.WHITE, 0.55f + flash * 0.4f, 0.0f, 0.0f);
        Fx.wireCube(pose, vc, coreHalf * 1.02f, 0.02f, Fx.WHITE, 1.0f);
        pose.popPose();

        // Translucent colored middle cube.
        pose.pushPose();
        pose.mulPose(Axis.ZP.rotationDegrees(20f));
        pose.mulPose(Axis.XP.rotationDegrees(35f + t * spin * 0.7f));
        pose.mulPose(Axis.YP.rotationDegrees(-t * spin));
        float middleHalf = 0.30f * pulse * (1f + fr * 0.25f);
        Fx.cubeFaces(pose, vc, middleHalf, c, 0.07f + fr * 0.18f, 0.0f, 0.0f);
        Fx.wireCube(pose, vc, middleHalf, 0.024f, c, 0.85f + flash * 0.15f);
        pose.popPose();

        // Fractured outer shell.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(45f + t * spin * 0.5f));
        pose.mulPose(Axis.XP.rotationDegrees(35f + t * spin * 0.35f));
        Fx.fracturedShell(pose, vc, 0.46f * pulse, 0.02f, c, 0.55f + 0.45f * fr, fr, t);
        pose.popPose();

        // Lightning arcs across the ball when overcharged.
        if (over > 0.01f) {
            Random r = ctx.seeded(17, 2);
            // Arc count is 3 plus round(over*3): over=0.5 gives 3+2=5 arcs, over=1 gives 6.
            int n = 3 + Math.round(over * 3f);
            for (int i = 0; i < n; i++) {
                Vec3 s = Fx.randomDir(r).scale(0.62);
                // Arcs start on a radius-0.62 sphere and end at 0.8 to 1.4 times that radius, so
                // some reach past the shell.
                Vec3 e = Fx.randomDir(r).scale(0.62 * (0.8f + r.nextFloat() * 0.6f));
                // Each arc's brightness swings between 0 and 1 on its own phase offset.
                float flick = 0.5f + 0.5f * Mth.sin(t * 6f + i * 1.9f);
                Fx.bolt(pose, vc, (float) s.x, (float) s.y, (float) s.z, (float) e.x, (float) e.y, (float) e.z, 5, 0.12f, c, over * flick * 0.9f, r);
            }
        }
        // Flat expanding square while fracturing.
        if (fr > 0f) {
            pose.pushPose();
            // Rotates 90 degrees about X so this square is drawn in a different plane from the
            // pose's default one.
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            float grow = 1f - fr;
            Fx.squareOutline(pose, vc, 0.8f + grow * 3.0f, 0.02f + 0.05f * fr, grow * 45f, c, fr * 0.6f, 0.0f);
            pose.popPose();
        }
    }

    /** A few jagged bolts from the ball to jittered points along its trail. */
    private void trailLightning(RenderCtx ctx) {
        Deque<Vec3> trail = ctx.ball().getTrail();
        // Needs more than four points because the first four are never chosen as targets; with
        // exactly four, nextInt would get a zero bound and throw.
        if (trail.size() <= 4) return;
        Vec3[] pts = trail.toArray(new Vec3[0]);
        Random r = ctx.seeded(31, 2);
        // Two bolts plus round(over*3): over=1 gives 5.
        int n = 2 + Math.round(ctx.over() * 3f);
        for (int i = 0; i < n; i++) {
            Vec3 p = pts[4 + r.nextInt(pts.length - 4)];
            // The target is the trail point relative to the ball center, jittered by up to
            // ±0.6*scale per axis, because each bolt starts at the pose origin.
            float ex = (float) (p.x - ctx.center().x) + (r.nextFloat() - 0.5f) * 1.2f * ctx.scale();
            float ey = (float) (p.y - ctx.center().y) + (r.nextFloat() - 0.5f) * 1.2f * ctx.scale();
            float ez = (float) (p.z - ctx.center().z) + (r.nextFloat() - 0.5f) * 1.2f * ctx.scale();
            float dist = Mth.sqrt(ex * ex + ey * ey + ez * ez);
            float flick = 0.6f + 0.4f * Mth.sin(ctx.time() * 5f + i * 2.3f);
            // Segment count is 6 plus at most 6 more by distance: dist 2 gives 6+3=9, and dist 4
            // or more caps at 12.
            Fx.bolt(ctx.pose(), ctx.add(), 0f, 0f, 0f, ex, ey, ez,
                    6 + Math.min(6, (int) (dist * 1.5f)), 0.18f * ctx.scale(), ctx.base(), ctx.over() * flick, r);
        }
    }

    @Override
    public void renderExplosion(RenderCtx ctx, float t) {
        PoseStack pose = ctx.pose();
        VertexConsumer vc = ctx.add();
        float power = ctx.power(), time = ctx.time();
        // Blast size grows with power and a little with scale: power 1, scale 1 gives 6.6.
        float s = (2.4f + power * 4.2f) * (0.8f + ctx.scale() * 0.2f);
        float[] c = Fx.mix(ctx.base(), Fx.WHITE, 0.25f);
        // Squared so it falls quickly: 0.25 at t=0.5.
        float fade = (1f - t) * (1f - t);
        float grow = Fx.easeOut(t);

        // The flash: a camera-facing core, fading out fast.
        pose.pushPose();
        ctx.faceCamera();
        // The white flash exists only in the first 30% of t; fl falls from 1 to 0 over that window
        // and is squared, so t=0.15 gives 0.25.
        if (t < 0.3f) {
            float fl = 1f - t / 0.3f;
            Fx.glowDisc(pose, vc, s * (0.5f + 0.6f * grow), Fx.WHITE, fl * fl);
        }
        Fx.glowDisc(pose, vc, s * (0.35f + 0.95f * grow), c, 0.55f * fade + 0.1f * (1f - t));
        Fx.glowDisc(pose, vc, s * 0.35f * (1f - t * 0.5f), Fx.WHITE, 0.9f * fade);
        Fx.squareOutline(pose, vc, s * 2.6f * grow, 0.05f + 0.12f * fade, grow * 120f, c, fade * 0.9f, 0.0f);
        Fx.squareOutline(pose, vc, s * 1.9f * grow, 0.03f + 0.08f * fade, 45f - grow * 160f, Fx.WHITE, fade * 0.7f, 0.0f);
        pose.popPose();

        // The shockwave: a flat frame ring racing outward, with a white ring just behind it.
        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        Fx.squareOutline(pose, vc, s * 3.2f * grow, 0.06f + 0.16f * fade, grow * 90f, c, fade, 0.3f * fade);
        // This ring's clamp reaches its end 1.4 times sooner, at t about 0.71, while its size
        // factor stays smaller (2.2 against 3.2).
        Fx.squareOutline(pose, vc, s * 2.2f * Fx.easeOut(Mth.clamp(t * 1.4f, 0f, 1f)), 0.04f + 0.10f * fade, 45f + grow * 60f, Fx.WHITE, fade * 0.8f, 0.0f);
        pose.popPose();

        // A slowly turning upright ring.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(time * 3f));
        Fx.squareOutline(pose, vc, s * 2.4f * grow, 0.05f + 0.1f * fade, grow * 45f, c, fade * 0.7f, 0.0f);
        pose.popPose();

        // Three fractured shells that spin as they expand.
        for (int i = 0; i < 3; i++) {
            pose.pushPose();
            float dir = (i % 2 == 0) ? 1f : -1f;
            pose.mulPose(Axis.YP.rotationDegrees(45f * i + time * (6f + 4f * i) * dir));
            pose.mulPose(Axis.XP.rotationDegrees(35f + 20f * i + time * 3f * dir));
            // Outer shells are larger and reach full size sooner; each starts at 15% of its
            // radius, and i=2 has base 0.85*s with its clamp saturating at t=1/1.8.
            float rad = s * (0.35f + 0.25f * i) * (0.15f + 0.85f * Fx.easeOut(Mth.clamp(t * (1.2f + 0.3f * i), 0f, 1f)));
            Fx.fracturedShell(pose, vc, rad, 0.03f + 0.05f * fade, i == 1 ? Fx.WHITE : c, fade * (1f - i * 0.2f), 0.6f + 0.4f * fade, time);
            pose.popPose();
        }

        // A ring of energy arcs snapping outward.
        Random r = ctx.seeded(977, 2);
        // Bolt count is 8 + round(power*12), so 20 at power 1.
        Fx.radialBolts(pose, vc, r, 8 + Math.round(power * 12f), s * 0.6f * grow, s * 2.0f * grow, c, fade);

        // Overcharged: a mushroom cloud.
        if (ctx.ball().isOvercharged()) {
            float[] smoke = { 0.10f, 0.09f, 0.10f };
            float[] ember = Fx.mix(ctx.base(), Fx.WHITE, 0.5f);
            Fx.mushroomCloud(ctx, t, s * 0.9f, ctx.base(), ember, smoke, ctx.ball().getId() * 7L);
        }
    }
}
