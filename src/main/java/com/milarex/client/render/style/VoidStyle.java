/*
 * Draws the void ball variant through three entry points that each take a RenderCtx: a world pass
 * (trail plus blink streak), a core pass (orbiting dark cubes, camera-facing horizon discs,
 * shrinking squares, overcharge bolts) and an explosion pass driven by progress t. The explosion
 * splits at BallVariant.VOID_IMPLODE_FRACTION: before it, shapes collapse toward the centre using
 * u squared; after it, they expand with easeOut and fade by (1-u)^2. Additive glow goes to c.add()
 * and opaque dark shapes to c.solid(). Each pose change sits between pushPose and popPose, and the
 * private accretionDisc helper serves both explosion phases.
 */
package com.milarex.client.render.style;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milarex.BallVariant;
import com.milarex.client.render.BallStyle;
import com.milarex.client.render.Fx;
import com.milarex.client.render.RenderCtx;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Singularity: a black-hole look with accretion discs, violet/pink
 * relativistic jets and an implosion followed by a detonation.
 */
public class VoidStyle implements BallStyle {

    /**
     * RGB triples in 0..1 shared by every pass; DARK is drawn on the solid layer at near-full
     * alpha so it reads as a black hole rather than a glow.
     */
    private static final float[] VIOLET = {0.65f, 0.2f, 1.0f};
    private static final float[] PINK = {1.0f, 0.5f, 1.0f};
    private static final float[] DARK = {0.02f, 0.0f, 0.04f};

    @Override
    public void renderWorld(RenderCtx c) {
        Fx.trailRibbon(c.pose(), c.add(), c.ball().getTrail(), c.center(), c.camPos(), VIOLET,
                (0.12f + 0.16f * c.ratio()) * c.scale(), 0.35f, PINK, 0.5f);
        // The blink streak is drawn only while the blink effect is above zero, and at its stored
        // position relative to the ball centre.
        float blink = c.ball().getBlinkFx(c.partial());
        if (blink > 0f) {
            Vec3 a = c.ball().getBlinkFxPos().subtract(c.center());
            PoseStack p = c.pose();
            p.pushPose();
            p.translate(a.x, a.y, a.z);
            c.faceCamera();
            // As blink decays from 1 to 0 the streak widens from 0.25 to 0.55 and stretches from
            // 1.8 to 3.0 in Y, so it grows while fading.
            p.scale(0.25f + (1f - blink) * 0.3f, 1.8f + (1f - blink) * 1.2f, 1f);
            Fx.glowDisc(p, c.add(), 1.0f, VIOLET, blink * 0.9f);
            Fx.glowDisc(p, c.add(), 0.45f, Fx.WHITE, blink);
            p.popPose();
        }
    }

    @Override
    public void renderCore(RenderCtx c) {
        PoseStack p = c.pose();
        VertexConsumer add = c.add(), solid = c.solid();
        float time = c.time(), ratio = c.ratio(), flash = c.flash();
        float fracture = c.fracture();
        // Blends the base colour toward PINK by flash, so flash 0 keeps the base colour and flash
        // 1 gives pure pink.
        float[] c0 = Fx.mix(c.base(), PINK, flash);
        float pulse = c.pulse();

        // ---- 3 tormented satellite orbits ----
        for (int i = 0; i < 3; i++) {
            p.pushPose();
            // The three orbit planes start 120° apart and precess at 5, 7 and 9 degrees per time
            // unit.
            p.mulPose(Axis.YP.rotationDegrees(i * 120f + time * (5f + i * 2f)));
            p.mulPose(Axis.XP.rotationDegrees(55f + i * 25f));
            // Orbit radii are 0.75, 0.87 and 0.99.
            float or = 0.75f + i * 0.12f;
            // The inner push holds the cube's offset and tumble; popping it before the ring keeps
            // those rotations off the ring.
            p.pushPose();
            p.translate(or, 0f, 0f);
            p.mulPose(Axis.YP.rotationDegrees(time * 20f));
            p.mulPose(Axis.XP.rotationDegrees(time * 15f));
            Fx.cubeFaces(p, solid, 0.07f, DARK, 0.98f, 0f, 0f);
            Fx.wireCube(p, add, 0.075f, 0.01f, c0, 0.9f);
            p.popPose();
            p.mulPose(Axis.XP.rotationDegrees(90f));
            Fx.ring(p, add, or - 0.02f, or + 0.02f, VIOLET, 0.25f + ratio * 0.2f);
            p.popPose();
        }

        // ---- event horizon ----
        p.pushPose();
        c.faceCamera();
        Fx.glowDisc(p, add, (1.0f + 0.5f * ratio) * pulse, VIOLET, 0.16f + 0.2f * ratio + flash * 0.4f);
        Fx.ring(p, add, 0.36f * pulse, 0.62f * pulse, c0, 0.9f);
        Fx.ring(p, add, 0.32f * pulse, 0.42f * pulse, Fx.WHITE, 0.6f + flash * 0.4f);

        // shrinking gravity rings
        for (int k = 0; k < 4; k++) {
            // ph cycles through [0,1) and the four rings are a quarter cycle apart; a higher ratio
            // speeds the cycle.
            float ph = Fx.frac(time * (0.028f + ratio * 0.02f) + k * 0.25f);
            float prog = (1f - ph); // shrinking sucks things in
            // With fracture 0, size falls from 2.8 at ph 0 toward 0.4 as ph nears 1, while alpha
            // ph*ph*0.9 rises (ph 0.5 gives 0.225), so rings brighten as they are pulled in.
            float sz = (2.4f + fracture * 1.5f) * prog + 0.4f;
            float a = ph * ph * 0.9f;
            // Even and odd rings spin in opposite directions.
            Fx.squareOutline(p, add, sz, 0.02f + 0.02f * ph, (k % 2 == 0 ? 1 : -1) * (time * 4f + ph * 90f), c0, a, 0f);
        }

        // The opaque core disc shrinks by up to 30% during a flash so the white flash disc shows
        // through.
        Fx.glowDisc(p, solid, 0.34f * pulse * (1f - flash * 0.3f), DARK, 0.985f, 0.985f);
        Fx.glowDisc(p, add, 0.12f, Fx.WHITE, flash);
        p.popPose();

        // Overcharge bolts run from radius 0.5 to radius 0.9; their count is 3 + round(over*3),
        // e.g. over 1 gives 6.
        if (c.over() > 0.01f) {
            Random r2 = c.seeded(23, 2);
            for (int i = 0; i < 3 + Math.round(c.over() * 3); i++) {
                Vec3 v1 = Fx.randomDir(r2).scale(0.5);
                Vec3 v2 = Fx.randomDir(r2).scale(0.9);
                Fx.bolt(p, add, (float) v1.x, (float) v1.y, (float) v1.z, (float) v2.x, (float) v2.y, (float) v2.z, 5, 0.15f, PINK, c.over() * 0.8f, r2);
            }
        }
    }

    /** Three tapered spiral arms forming a disc with a violet/pink contour. */
    private static void accretionDisc(PoseStack p, VertexConsumer add, float r0, float r1, float rot, float light) {
        p.pushPose();
        // The disc is tilted 70° about X, then spun in its own plane by rot.
        p.mulPose(Axis.XP.rotationDegrees(70f));
        p.mulPose(Axis.ZP.rotationDegrees(rot));
        // hot inner trim
        Fx.ring(p, add, r0, r0 + (r1 - r0) * 0.5f, VIOLET, light);
        Fx.ring(p, add, r0 + (r1 - r0) * 0.35f, r1, PINK, light * 0.7f);
        // spiral arms (planar glow)
        Matrix4f m = p.last().pose();
        for (int arm = 0; arm < 3; arm++) {
            // Arms are 120° apart; each sweeps 2.8π radians (1.4 turns) in 14 segments, with the
            // radius growing from 0.6*r0 to 1.5*r1, so arms reach past the rings.
            float off = arm * ((float) Math.PI * 2f / 3f);
            float px = 0f, py = 0f;
            for (int s = 0; s <= 14; s++) {
                float u = s / 14f;
                float ang = off + u * (float) Math.PI * 2.8f;
                float rad = r0 * 0.6f + (r1 * 1.5f - r0 * 0.6f) * u;
                float nx = Mth.cos(ang) * rad, ny = Mth.sin(ang) * rad;
                // Step 0 only records the start point; width tapers from 0.11 to 0.02, and alpha
                // tapers from light to 0.3*light.
                if (s > 0) {
                    Fx.taperedBeam(m, add, px, py, 0f, nx, ny, 0f,
                            0.09f * (1f - u) + 0.02f, 0.09f * (1f - u) + 0.01f, PINK, light * (1f - u * 0.7f),
                            light * (1f - u * 0.7f));
                }
                px = nx;
                py = ny;
            }
        }
        p.popPose();
    }

    @Override
    public void renderExplosion(RenderCtx c, float t) {
        PoseStack p = c.pose();
        VertexConsumer add = c.add(), solid = c.solid();
        float pwr = c.power(), time = c.time();
        // Blast radius: power 0 and scale 1 give 2.6; power 1 and scale 1 give 6.8.
        float R = (2.6f + pwr * 4.2f) * (0.8f + c.scale() * 0.2f);
        float imp = BallVariant.VOID_IMPLODE_FRACTION; // implode phase
        Random r = c.seeded(77, 2);
        long id = c.ball().getId();

        // Implosion phase; the return at its end keeps the detonation from drawing in the same
        // frame.
        if (t < imp) {
            float u = t / imp;
            // Squaring makes the collapse accelerate: u 0.5 gives s 0.25, so the disc is still at
            // 75% of its collapsing span.
            float s = u * u; // accelerating implosion
            float spin = time * (20f + u * 60f);
            // collapsing accretion disc
            accretionDisc(p, add, R * 0.55f * (1f - s) + 0.45f, R * 1.1f * (1f - s) + 0.9f, spin, 0.9f);
            // implosion spiral streaks
            for (int i = 0; i < 7; i++) {
                // Seeding by entity id and index keeps each streak's direction, tilt and length
                // the same from frame to frame.
                Random tr = new Random(id * 41 + i);
                Vec3 dd = Fx.randomDir(tr);
                float rr = R * 1.7f * (1f - s) + 1.3f;
                p.pushPose();
                // Y is squashed to 60% so the streaks hug the disc plane.
                p.translate(dd.x * rr, dd.y * rr * 0.6, dd.z * rr);
                c.faceCamera();
                p.mulPose(Axis.ZP.rotationDegrees(tr.nextFloat() * 60f - 30f));
                p.scale(0.16f, 1.2f + tr.nextFloat() * 1.2f, 1f);
                Fx.glowDisc(p, add, 1f, VIOLET, u * 0.9f);
                Fx.glowDisc(p, add, 0.4f, Fx.WHITE, u);
                p.popPose();
            }
            // pulling lightning into the core
            int bolts = 4 + Math.round(pwr * 4);
            // Each bolt runs from a shrinking outer point to the origin; count is 4 to 8 as power
            // goes 0 to 1.
            for (int i = 0; i < bolts; i++) {
                Vec3 dd = Fx.randomDir(r).scale(R * 1.6f * (1f - s) + 1f);
                Fx.bolt(p, add, (float) dd.x, (float) dd.y, (float) dd.z, 0f, 0f, 0f, 7, 0.3f, PINK, 0.8f, r);
            }
            // shrinking singularity
            p.pushPose();
            c.faceCamera();
            Fx.glowDisc(p, add, R * 0.9f * (1f - s) + 0.4f, VIOLET, 0.3f + 0.5f * s);
            for (int k = 0; k < 6; k++) {
                // Six squares cycle 2.5 times over the implosion, shrinking from 2R and
                // brightening as they close in.
                float ph = Fx.frac(u * 2.5f + k / 6f);
                Fx.squareOutline(p, add, R * 2f * (1f - ph), 0.03f, (k % 2 == 0 ? 1 : -1) * (time * 12f + k * 30f), VIOLET, ph * 0.9f, 0f);
            }
            // The dark core grows with s while everything else shrinks, from 0.4 to 0.4 + 0.5R at
            // the end of the phase.
            Fx.glowDisc(p, solid, 0.4f + R * 0.5f * s, DARK, 0.99f, 0.99f);
            Fx.ring(p, add, 0.4f + R * 0.5f * s, 0.55f + R * 0.5f * s, Fx.WHITE, 0.4f + 0.6f * s);
            p.popPose();
            return;
        }

        // Remaps the rest of t onto 0..1; u 0.5 gives fade 0.25.
        float u = (t - imp) / (1f - imp);
        float fade = (1f - u) * (1f - u);
        float easeO = Fx.easeOut(u);

        // DETONATION: white flash + violet implosion point
        p.pushPose();
        c.faceCamera();
        // The white flash lasts the first 12% of the detonation, its alpha falling linearly to
        // zero.
        if (u < 0.12f) {
            Fx.glowDisc(p, add, R * (1.2f + easeO), Fx.WHITE, 1f - u / 0.12f);
        }
        Fx.glowDisc(p, add, R * (0.6f + 1.4f * easeO), VIOLET, 0.55f * fade);
        Fx.glowDisc(p, solid, R * (0.3f + 1.6f * easeO), DARK, 0.95f * (1f - u), 0.5f * (1f - u));

        // expanding gravity shockwave
        Fx.ring(p, add, R * 1.65f * easeO, R * 1.9f * easeO, PINK, fade);
        // nested growing rectangles
        for (int k = 0; k < 3; k++) {
            // Higher k grows faster: k 2 reaches full size once u is 0.625.
            float g = Fx.easeOut(Mth.clamp(u * (1f + k * 0.3f), 0f, 1f));
            Fx.squareOutline(p, add, R * (2.2f + k) * g, 0.04f + 0.12f * fade, (k % 2 == 0 ? 1 : -1) * (time * 15f), k == 1 ? Fx.WHITE : VIOLET, fade * (1f - k * 0.2f), 0f);
        }
        p.popPose();

        // RELATIVISTIC JETS shooting top and bottom
        accretionDisc(p, add, R * 1.6f * easeO + 0.3f, R * 2.4f * easeO + 0.6f, time * 60f, fade);
        // Read after accretionDisc has popped its tilt, so the jets run straight along Y, from -jl
        // to +jl.
        Matrix4f m = p.last().pose();
        float jl = R * 3f * easeO;
        Fx.taperedBeam(m, add, 0f, -jl, 0f, 0f, jl, 0f, 0.4f * fade + 0.05f, 0.4f * fade + 0.05f, VIOLET, fade, fade);
        Fx.taperedBeam(m, add, 0f, -jl, 0f, 0f, jl, 0f, 0.12f, 0.12f, Fx.WHITE, fade, fade);
        // ring around the jet axis
        p.pushPose();
        p.mulPose(Axis.XP.rotationDegrees(90f));
        Fx.squareOutline(p, add, R * 3.6f * easeO, 0.06f + 0.16f * fade, time * 8f, VIOLET, fade, 0.35f * fade);
        Fx.ring(p, add, R * 1.8f * easeO, R * 2.3f * easeO, PINK, fade * 0.8f);
        p.popPose();

        // spinning debris cubes flung outward
        for (int i = 0; i < 6; i++) {
            // Debris directions are seeded by id and index so the cubes fly along fixed paths,
            // reaching 2R at full easeOut.
            Vec3 dd = Fx.randomDir(new Random(id + i * 17L));
            p.pushPose();
            p.translate(dd.x * R * 2.0 * easeO, dd.y * R * 2.0 * easeO, dd.z * R * 2.0 * easeO);
            p.mulPose(Axis.YP.rotationDegrees(time * 25f + i * 40f));
            Fx.cubeFaces(p, solid, 0.12f, DARK, 0.95f * (1f - u), 0f, 0f);
            Fx.wireCube(p, add, 0.125f, 0.012f, PINK, fade);
            p.popPose();
        }

        // Reuses r after the implosion draws, continuing its sequence; bolt count is 8 to 18 with
        // power.
        Fx.radialBolts(p, add, r, 8 + Math.round(pwr * 10), R * 0.6f * easeO, R * 2.2f * easeO, PINK, fade);
    }
}
