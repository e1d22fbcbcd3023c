/*
 * Receives arena goal zones and match snapshots from the server, keeps them in static fields, and
 * draws them both in the world and on the HUD. The two payload handlers overwrite that state, and
 * handleMatch also compares each snapshot with the previous one to start tick countdowns for goal,
 * score-pop, start and kickoff animations. The client tick handler runs those countdowns down and
 * clears goals and state once no level is loaded. The level-stage handler draws each nearby goal
 * as a layered panel, and the GUI handler draws the scoreboard, banners, goal overlay, victory
 * screen and start splash. All handlers read the same static fields, and none keeps its own copy.
 */
package com.milarex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milarex.client.render.Fx;
import com.milarex.game.ArenaData;
import com.milarex.game.Goal;
import com.milarex.game.MatchManager;
import com.milarex.game.MatchState;
import com.milarex.game.TeamColor;
import com.milarex.network.ArenaSyncPayload;
import com.milarex.network.MatchStatePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Matrix4f;

/**
 * Côté client : reçoit les zones de buts + état de match, et dessine les
 * zones colorées (remplissage translucide + grille + contours + balise) via
 * un {@link RenderLevelStageEvent}, ainsi que le HUD du match.
 */
@EventBusSubscriber(modid = "milarex", value = Dist.CLIENT)
public final class ArenaClient {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private ArenaClient() {}

    /**
     * Replaced as a whole by handleArena and emptied when the level goes away. An empty list skips
     * all world rendering.
     */
    private static List<Goal> goals = new ArrayList<>();
    /**
     * Parsed from each match payload, with IDLE as the fallback. IDLE together with a finished
     * goal animation hides the whole HUD.
     */
    private static MatchState state = MatchState.IDLE;
    /**
     * seconds is shown as the lobby countdown, the match timer, or the return-to-lobby delay,
     * depending on state. flash counts ticks of the white panel flash.
     */
    private static int red, blue, seconds, flash;
    /**
     * team, kickoff, possession and winner are keys resolved with TeamColor.byKey, which gives
     * null when nothing matches. winner also takes the literal "draw".
     */
    private static String message = "", team = "", kickoff = "", possession = "", winner = "";
    private static String ball = "";
    private static boolean randomBall, anarchy;
    /**
     * Kept at 1 or more by handleMatch, so the anarchy badge never shows zero balls.
     */
    private static int balls = 1;

    // ---- couche d'animation (compteur côté client) ----
    private static int clientTicks;
    /**
     * Scores from the previous payload, used to detect a rise that counts as a goal.
     */
    private static int prevRed, prevBlue;
    private static MatchState prevState = MatchState.IDLE;
    /**
     * Counts down from GOAL_ANIM_TICKS. While positive it drives the full-screen overlay, the
     * scoreboard shake, and keeps the HUD visible even in IDLE.
     */
    private static int goalAnim;            // « BUT ! » à l'écran
    private static TeamColor goalTeam = TeamColor.RED;
    /**
     * Count down from POP_TICKS and scale the matching score digit.
     */
    private static int popRed, popBlue;     // pop du score
    /**
     * Counts down from 50 and drives the "GO !" splash.
     */
    private static int startAnim;           // « GO ! »
    /**
     * Counts down from 30 and slides the below-scoreboard banner in.
     */
    private static int kickoffAnim;         // bannière engagement
    private static String prevKickoff = "";

    /**
     * The first 14 of these 80 ticks shake the scoreboard, and the overlay's 0→1 progress is
     * measured against the full 80.
     */
    private static final int GOAL_ANIM_TICKS = 80;
    private static final int POP_TICKS = 18;

    /**
     * Replaces the whole goal list with the decoded set. The context argument is not used.
     */
    public static void handleArena(ArenaSyncPayload payload, IPayloadContext context) {
        goals = ArenaData.loadGoals(payload.data());
    }

    /**
     * Overwrites every match field from the tag, then compares the new values with the prev*
     * fields to start animations.
     */
    public static void handleMatch(MatchStatePayload payload, IPayloadContext context) {
        CompoundTag t = payload.data();
        try {
            // A missing key reads as an empty string, and valueOf rejects it like any unknown
            // name, so both cases fall back to IDLE.
            state = MatchState.valueOf(t.getString("state"));
        } catch (IllegalArgumentException e) {
            state = MatchState.IDLE;
        }
        red = t.getInt("red");
        blue = t.getInt("blue");
        seconds = t.getInt("seconds");
        message = t.getString("message");
        team = t.getString("team");
        kickoff = t.getString("kickoff");
        possession = t.getString("possession");
        winner = t.getString("winner");
        ball = t.getString("ball");
        randomBall = t.getBoolean("randomBall");
        anarchy = t.getBoolean("anarchy");
        // A missing or zero count reads as 1.
        balls = Math.max(1, t.getInt("balls"));
        // Taking the max means a payload with a smaller or absent flash never cuts a running flash
        // short. For example, local 25 and payload 40 gives 40, while payload 0 keeps 25 ticking
        // down.
        flash = Math.max(flash, t.getInt("flash"));

        // Détection d'événements pour déclencher les animations.
        if (state == MatchState.LOBBY && prevState != MatchState.LOBBY) {
            prevRed = 0; prevBlue = 0;     // nouveau match : repartir à zéro
        }
        // Only a score that rises from live play is a goal: a score seen on joining or after a
        // match is not. If both scores rise in one payload, both pops run and the blue line wins
        // goalTeam because it is applied last.
        boolean live = prevState == MatchState.PLAYING;
        if (live && red > prevRed) { goalAnim = GOAL_ANIM_TICKS; goalTeam = TeamColor.RED; popRed = POP_TICKS; }
        if (live && blue > prevBlue) { goalAnim = GOAL_ANIM_TICKS; goalTeam = TeamColor.BLUE; popBlue = POP_TICKS; }
        // Fires only when two consecutive payloads go from LOBBY to PLAYING.
        if (state == MatchState.PLAYING && prevState == MatchState.LOBBY) startAnim = 50;
        // Re-sending the same kickoff key does not replay the banner; only a change to a non-empty
        // key does.
        if (!kickoff.isEmpty() && !kickoff.equals(prevKickoff)) kickoffAnim = 30;
        // Must come after the checks above, which compare against the previous snapshot.
        prevRed = red; prevBlue = blue; prevState = state; prevKickoff = kickoff;
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Returning here freezes clientTicks and every countdown, so all time-based pulses stop
        // while paused.
        if (Minecraft.getInstance().isPaused()) return;
        clientTicks++;
        if (flash > 0) flash--;
        if (goalAnim > 0) goalAnim--;
        if (popRed > 0) popRed--;
        if (popBlue > 0) popBlue--;
        if (startAnim > 0) startAnim--;
        if (kickoffAnim > 0) kickoffAnim--;
        // Scores and strings are left as they are, but with IDLE state and no goal animation the
        // HUD and world panels both stop drawing.
        if (Minecraft.getInstance().level == null) {   // a quitté le monde
            goals = new ArrayList<>();
            state = MatchState.IDLE;
            goalAnim = 0;
        }
    }

    // --- rendu 3D des zones ---------------------------------------------

    @SubscribeEvent
    static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage each frame; drawing only at AFTER_PARTICLES keeps the
        // panels from being drawn several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (goals.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Adding the partial tick to the integer counter lets animations move smoothly between
        // ticks.
        float time = clientTicks + partial;
        Vec3 cam = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        for (Goal g : goals) {
            // Compares squared distance against 128² = 16384, so no square root is needed.
            if (g.center().distanceToSqr(cam) > 128 * 128) continue;
            drawField(g, pose, buffers, cam, time);
        }
        pose.popPose();
        // Taking one shared buffer ends the other's batch, so each fill is drawn before its additive
        // layers; the last batch is flushed here.
        buffers.endBatch(RenderType.debugQuads());
        // Flushes the additive layer of the last goal drawn.
        buffers.endBatch(RenderType.lightning());
    }

    /**
     * Builds the panel in local coordinates centred on the goal, rotated so it lies in the local
     * XY plane. Each layer is then offset a little along local z toward the camera, which keeps
     * the layers from fighting for the same depth.
     */
    private static void drawField(Goal g, PoseStack pose, MultiBufferSource buffers, Vec3 cam, float time) {
        float[] c = g.team().color();
        // pulse swings between 0 and 1 with a period of 2π/0.08 ≈ 78.5 ticks.
        float pulse = 0.5f + 0.5f * Mth.sin(time * 0.08f);
        boolean scored = flash > 0;
        // flash → couleur d'équipe mélangée au blanc.
        float[] col = scored ? Fx.mix(c, Fx.WHITE, 0.6f) : c;

        pose.pushPose();
        Vec3 center = g.center();
        // Positions in this stage are expressed relative to the camera, so the goal centre is
        // shifted by the camera position.
        pose.translate(center.x - cam.x, center.y - cam.y, center.z - cam.z);
        // After these rotations, local +z points along the positive world axis of the normal. For
        // X, the 90° turn about Y maps (0,0,1) to (1,0,0); for Y, −90° about X maps it to (0,1,0).
        switch (g.normal()) {
            case X -> pose.mulPose(Axis.YP.rotationDegrees(90));
            case Y -> pose.mulPose(Axis.XP.rotationDegrees(-90));
            default -> {}
        }
        // Axes du panneau : U = largeur, V = hauteur ; origine = centre (z = 0).
        boolean swap = g.normal() == Direction.Axis.X;
        // For an X-normal goal the local extents trade places. For example, width 5 and height 3
        // give extX 3 and extY 5.
        int extX = swap ? g.height() : g.width();
        int extY = swap ? g.width() : g.height();
        // Half extents put the panel edges at ±HX and ±HY. For example, extX 6 spans −3 to 3.
        final float HX = extX * 0.5f;
        final float HY = extY * 0.5f;
        final Matrix4f m = pose.last().pose();
        // Côté visible : les couches sont décalées vers la caméra.
        final Vec3 n = switch (g.normal()) {
            case X -> new Vec3(1, 0, 0);
            case Y -> new Vec3(0, 1, 0);
            case Z -> new Vec3(0, 0, 1);
        };
        // The sign of the camera offset along the normal picks which face the layers sit on.
        // Because local +z matches the world normal, positive z1 to z3 land on the camera's side.
        float camSide = cam.subtract(center).dot(n) >= 0 ? 1f : -1f;
        final float z1 = camSide * 0.012f;   // grille
        final float z2 = camSide * 0.024f;   // balayage + liseré
        final float z3 = camSide * 0.036f;   // frange blanche haute

        // 1) remplissage plein cadre
        float fillA = 0.12f + 0.06f * pulse + (scored ? 0.25f : 0f);
        Fx.quad(m, buffers.getBuffer(RenderType.debugQuads()),
                -HX, -HY, 0, HX, -HY, 0, HX, HY, 0, -HX, HY, 0,
                col[0], col[1], col[2], fillA, fillA, fillA, fillA);
        // Taken after the fill is written, since it ends the fill's batch.
        VertexConsumer add = buffers.getBuffer(RenderType.lightning());   // additif luminescent

        // 2) grille luminescente — traits étroits
        float gridA = 0.25f + 0.15f * pulse;
        // Draws one line at each interior whole-block offset. For example, extX 6 gives lines at x
        // = −2 … 2, and an extent of 1 draws none.
        for (int i = 1; i < extX; i++) {
            float x = -HX + i;
            Fx.beam(m, add, x, -HY, z1, x, HY, z1, 0.012f, col, gridA);
        }
        for (int j = 1; j < extY; j++) {
            float y = -HY + j;
            Fx.beam(m, add, -HX, y, z1, HX, y, z1, 0.012f, col, gridA);
        }

        // 3) vague incandescente qui balaie (halo + cœur)
        float sweep = Fx.frac(time * 0.012f) * (extY + 1) - HY - 0.5f;
        float band = 0.5f;
        // The halo spans one band below and above the sweep line at z2, and the white core is a
        // 0.075-high strip just above the line at z3.
        Fx.quad(m, add,
                -HX, sweep - band, z2, HX, sweep - band, z2, HX, sweep + band, z2, -HX, sweep + band, z2,
                col[0], col[1], col[2], 0, 0, 0.45f, 0.45f);
        Fx.quad(m, add,
                -HX, sweep, z3, HX, sweep, z3, HX, sweep + band * 0.15f, z3, -HX, sweep + band * 0.15f, z3,
                1, 1, 1, 0.5f, 0.5f, 0.5f, 0.5f);

        // 4) liseré + quadrillage cage luminescents
        float edgeA = 0.7f + 0.3f * pulse;
        float e = 0.05f;
        // Four 0.05-wide beams trace the rectangle edges in the team or flash colour at z2.
        Fx.beam(m, add, -HX, -HY, z2, HX, -HY, z2, e, col, edgeA);
        Fx.beam(m, add, HX, -HY, z2, HX, HY, z2, e, col, edgeA);
        Fx.beam(m, add, HX, HY, z2, -HX, HY, z2, e, col, edgeA);
        Fx.beam(m, add, -HX, HY, z2, -HX, -HY, z2, e, col, edgeA);
        // quadrillage : rejoue les 4 côtés à la frange blanche haute (z3).
        Fx.beam(m, add, -HX, -HY, z3, HX, -HY, z3, 0.015f, Fx.WHITE, edgeA);
        Fx.beam(m, add, HX, -HY, z3, HX, HY, z3, 0.015f, Fx.WHITE, edgeA);
        Fx.beam(m, add, HX, HY, z3, -HX, HY, z3, 0.015f, Fx.WHITE, edgeA);
        Fx.beam(m, add, -HX, HY, z3, -HX, -HY, z3, 0.015f, Fx.WHITE, edgeA);

        // Sized from the smaller half extent. For example, HX 3, HY 2 and pulse 0.5 give 2 × 0.55
        // = 1.1.
        float marker = Math.min(HX, HY) * (0.5f + 0.1f * pulse);
        // marqueur central — chaque étage à son propre z (rien ne s'écrase)
        pose.pushPose();
        // These translations add up: the disc sits at z3, the square and rays at z3+z1, and the
        // outer outline at z3+2·z1. With z values 0.036 and 0.012 that is 0.036, 0.048 and 0.060,
        // signed by camSide.
        pose.translate(0, 0, z3);                                    // disque central
        Fx.glowDisc(pose, add, marker * 0.5f, col, 0.5f + 0.3f * pulse);
        pose.translate(0, 0, z1);                                    // losange directionnel
        Fx.squareOutline(pose, add, marker * 2f, 0.03f, time * 2f, col, 0.8f, 0);
        Fx.rays(pose, add, 4, marker * 0.3f, marker * 1.1f, 0.03f, time * 2f, col, 0.7f);
        pose.translate(0, 0, z1);                                    // anneau extérieur pivotant
        Fx.squareOutline(pose, add, marker * 1.3f, 0.025f, 45f - time * 3f, Fx.WHITE, 0.6f, 0);

        // flash « BUT » : halo + anneau blanc expansif
        if (scored) {
            // f falls linearly with flash. For example, flash 40 gives 1 and flash 20 gives 0.5.
            float f = flash / 40f;
            // Continues the same z steps, up to z3+4·z1 = 0.084 for the expanding ring.
            pose.translate(0, 0, z1);                                // halo au centre
            Fx.glowDisc(pose, add, Math.max(HX, HY) * 1.2f, col, f * 0.8f);
            pose.translate(0, 0, z1);                                // anneau expansif blanc
            // The ring grows as f falls. For example, max half extent 3 and f 0.5 give 0.5 × 3 × 3
            // + 1 = 5.5.
            Fx.squareOutline(pose, add, (1f - f) * Math.max(HX, HY) * 3f + 1f,
                    0.06f, time * 10f, Fx.WHITE, f, 0);
        }
        // Matches the push at the start of the marker block.
        pose.popPose();
        // Matches the push at the start of drawField, so the stack is back at its starting depth
        // for the next goal.
        pose.popPose();
    }

    // --- HUD : scoreboard, bannières, victoire, start -------------------

    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        // The overlay keeps the HUD alive in IDLE until goalAnim reaches zero.
        if (state == MatchState.IDLE && goalAnim <= 0) return;
        Minecraft mc = Minecraft.getInstance();
        // Respects the player's hide-GUI toggle.
        if (mc.options.hideGui) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.font;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float time = clientTicks + partial;
        int w = g.guiWidth(), h = g.guiHeight();
        int cx = w / 2;

        // Secousse du scoreboard juste après un but.
        float shake = goalAnim > GOAL_ANIM_TICKS - 14 ? (goalAnim - (GOAL_ANIM_TICKS - 14)) / 14f : 0f;
        // Offsets reach at most 5 px horizontally and 3 px vertically.
        float ox = Mth.sin(time * 3.1f) * 5f * shake;
        float oy = Mth.cos(time * 2.7f) * 3f * shake;
        g.pose().pushPose();
        g.pose().translate(ox, oy, 0);

        drawScoreboard(g, font, cx, 8, time);
        // The panel slot starts below the 38-px scoreboard and its progress bar.
        drawBelowPanel(g, font, cx, 54, time);

        g.pose().popPose();

        // Drawn after the pop, so the overlays do not shake.
        if (goalAnim > 0) drawGoalOverlay(g, font, w, h, time, partial);
        if (state == MatchState.ENDED && !winner.isEmpty()) drawVictory(g, font, w, h, time);
        if (startAnim > 0) drawStart(g, font, w, h, time);
    }

    // ---- utilitaires de dessin ----

    private static int argb(int a, int rgb) {
        // a must stay within 0–255; the top byte of rgb is discarded.
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** Interpole A→B octet par octet. */
    private static int lerpColor(float t, int a, int b) {
        // Works on each of the four bytes separately, so the result keeps the input layout
        // whatever the channels mean. For example, t 0.5 between 0xFFFF5050 and 0xFFFFFFFF gives
        // 0xFFFFA8A8, since the midpoint of 0x50 and 0xFF is 167.5, which rounds to 168.
        int ar = (a >> 24) & 0xFF, ag = (a >> 16) & 0xFF, ab = (a >> 8) & 0xFF, aa = a & 0xFF;
        int br = (b >> 24) & 0xFF, bg = (b >> 16) & 0xFF, bb = (b >> 8) & 0xFF, ba = b & 0xFF;
        return (Math.round(Mth.lerp(t, ar, br)) << 24) | (Math.round(Mth.lerp(t, ag, bg)) << 16)
                | (Math.round(Mth.lerp(t, ab, bb)) << 8) | Math.round(Mth.lerp(t, aa, ba));
    }

    /** Dégradé horizontal depuis {@code from} vers {@code to} sur la zone. */
    private static void hgrad(GuiGraphics g, int x0, int y0, int x1, int y1, int from, int to) {
        // One flat strip per 4 px. For example, 84 px gives 21 strips. Bounds are computed by
        // multiplying before dividing, so the strips tile x0..x1 exactly.
        int strips = Math.max(1, (x1 - x0) / 4);
        for (int i = 0; i < strips; i++) {
            int sx0 = x0 + (x1 - x0) * i / strips;
            int sx1 = x0 + (x1 - x0) * (i + 1) / strips;
            // Dividing by strips−1 makes the first strip exactly from and the last exactly to. A
            // single strip uses the clamped divisor of 1 and is drawn as from.
            g.fill(sx0, y0, sx1, y1, lerpColor((float) i / Math.max(1, strips - 1), from, to));
        }
    }

    /** Texte agrandi centré en (cx, cy). */
    private static void drawScaled(GuiGraphics g, Font font, String text, float cx, float cy, float scale, int color) {
        g.pose().pushPose();
        // Translating before scaling makes the text grow around (cx, cy); the −4 offset then
        // scales with it.
        g.pose().translate(cx, cy, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawCenteredString(font, text, 0, -4, color);
        g.pose().popPose();
    }

    private static void drawScoreboard(GuiGraphics g, Font font, int cx, int y0, float time) {
        final int w = 250, h = 38, half = w / 2, wing = 84;
        // The panel is 250 px wide and centred, with 84-px team wings on each side.
        final int x0 = cx - half, x1 = cx + half, y1 = y0 + h;
        int dark = 0xE8121216;
        g.fill(x0 - 2, y0 - 2, x1 + 2, y1 + 2, 0xCC000000);   // ombre
        g.fill(x0, y0, x1, y1, dark);
        // ailes : chaque côté teinté de son équipe, s'estompant vers le centre
        hgrad(g, x0, y0, x0 + wing, y1, argb(0xE6, TeamColor.RED.rgb()), dark);
        hgrad(g, x1 - wing, y0, x1, y1, dark, argb(0xE6, TeamColor.BLUE.rgb()));
        g.fill(x0, y0, x1, y0 + 1, 0x70FFFFFF);                // liseré haut
        g.fill(x0, y1 - 1, x1, y1, 0x40000000);

        // indicateur de possession : tiret lumineux sous l'aile + chevrons qui défilent
        TeamColor poss = TeamColor.byKey(possession);
        // An unknown possession key or any state other than PLAYING hides the indicator.
        if (poss != null && state == MatchState.PLAYING) {
            float pulse = 0.6f + 0.4f * Mth.sin(time * 0.35f);
            int gx0 = poss == TeamColor.RED ? x0 : x1 - wing;
            int gx1 = poss == TeamColor.RED ? x0 + wing : x1;
            g.fill(gx0, y1 - 3, gx1, y1, argb((int) (0xFF * pulse), 0xFFFFFF));
            // chevrons qui défilent
            int dir = poss == TeamColor.RED ? 1 : -1;
            for (int i = 0; i < 4; i++) {
                // Four chevrons, a quarter-cycle apart, each move up to wing−28 = 56 px from the
                // possessing wing toward the centre, once every 1/0.03 ≈ 33 ticks.
                float ph = Fx.frac(time * 0.03f + i * 0.25f);
                int dx = Math.round(ph * (wing - 28));
                int px = poss == TeamColor.RED ? x0 + wing + 6 + dx : x1 - wing - 6 - dx;
                // The sine of the phase fades each chevron in and out. For example, phase 0.5
                // gives dx 28 and full alpha.
                int a = (int) (0xFF * Mth.sin(ph * Mth.PI));
                g.fill(px - 1, y1 - 4, px + 1, y1 - 2, argb(a, poss.rgb()));
                // A half-alpha copy shifted one pixel in the direction of travel.
                g.fill(px - 1 + dir, y1 - 5, px + 1 + dir, y1 - 1, argb(a / 2, poss.rgb()));
            }
        }

        // scores avec pop du but
        float popR = popRed > 0 ? 1f + 0.55f * Mth.sin(popRed / (float) POP_TICKS * Mth.PI) : 1f;
        float popB = popBlue > 0 ? 1f + 0.55f * Mth.sin(popBlue / (float) POP_TICKS * Mth.PI) : 1f;
        drawScaled(g, font, String.valueOf(red), x0 + wing / 2f, y0 + 15, 2.4f * popR,
                popRed > 0 ? 0xFFF1A0 : 0xFFFFFF);
        drawScaled(g, font, String.valueOf(blue), x1 - wing / 2f, y0 + 15, 2.4f * popB,
                popBlue > 0 ? 0xFFF1A0 : 0xFFFFFF);
        g.drawCenteredString(font, "ROUGE", x0 + wing / 2, y1 - 10, 0xFFE0E0);
        g.drawCenteredString(font, "BLEU", x1 - wing / 2, y1 - 10, 0xE0E8FF);

        // timer central avec urgence pulsante
        boolean lobby = state == MatchState.LOBBY;
        String timer = fmt(seconds);
        int tcolor = 0xFFFFFF;
        float tscale = 1.6f;
        if (lobby) {
            tcolor = 0xFFD870;
        } else if (state == MatchState.PLAYING && seconds <= 30) {
            // The blink rate doubles once 10 seconds or less remain.
            float blink = 0.5f + 0.5f * Mth.sin(time * (seconds <= 10 ? 0.8f : 0.4f));
            // The top byte is masked off, so the value matches the other 0xRRGGBB text colours
            // here.
            tcolor = lerpColor(blink, 0xFFFF5050, 0xFFFFFFFF) & 0xFFFFFF;
            tscale = seconds <= 10 ? 1.9f + 0.15f * blink : 1.7f;
        }
        drawScaled(g, font, timer, cx, y0 + 14, tscale, tcolor);
        g.drawCenteredString(font, lobby ? "DÉBUT DANS" : (state == MatchState.ENDED ? "TERMINÉ" : "TEMPS"),
                cx, y1 - 10, 0x9AA0AA);

        // barre de progression du temps restant
        int total = lobby ? MatchManager.LOBBY_SECONDS : MatchManager.MATCH_SECONDS;
        // Clamped to 0–1, so the bar never overflows the panel. For example, 45 s left of 90 fills
        // 125 of 250 px.
        float progress = Mth.clamp((float) seconds / total, 0f, 1f);
        g.fill(x0, y1 + 3, x1, y1 + 6, 0xAA000000);
        int barColor = lobby ? 0xFFFFD870 : (seconds <= 30 && state == MatchState.PLAYING ? 0xFFFF5050 : 0xFF8CE99A);
        g.fill(x0, y1 + 3, x0 + Math.round(w * progress), y1 + 6, barColor);

        // ton équipe (côté gauche)
        TeamColor mine = TeamColor.byKey(team);
        if (mine != null) {
            String label = "Vous : " + mine.displayName().toUpperCase();
            int tw = font.width(label);
            // The team tag sits left of the scoreboard with an 8-px gap, sized to its text.
            int px1 = x0 - 8, px0 = px1 - tw - 10;
            int py0 = y0 + h / 2 - 7;
            g.fill(px0 - 2, py0 - 2, px1 + 2, py0 + 16, 0xAA000000);
            g.fill(px0, py0, px1, py0 + 14, argb(0xD0, mine.rgb()));
            g.fill(px1 - 2, py0, px1, py0 + 14, 0xFFFFFFFF);
            g.drawString(font, label, px0 + 5, py0 + 3, 0xFFFFFF);
        }
    }

    /** Slot sous le scoreboard : engagement, messages, badge balle. */
    private static void drawBelowPanel(GuiGraphics g, Font font, int cx, int y, float time) {
        String msg = "";
        int color = 0xFFFFFF;
        int pill = 0x99000000;
        TeamColor k = TeamColor.byKey(kickoff);
        if (state == MatchState.LOBBY) {
            // A server message, when present, replaces the default countdown text.
            msg = message.isEmpty() ? "Préparez-vous ! Début dans " + seconds + " s" : message;
            color = 0xFFD870;
        } else if (state == MatchState.PLAYING && k != null) {
            float pulse = 0.5f + 0.5f * Mth.sin(time * 0.3f);
            // During play the kickoff banner takes priority over any server message.
            msg = "ENGAGEMENT  ▶  équipe " + k.displayName()
                    + (ball.isEmpty() ? "" : "   •   Balle : " + ballName());
            color = 0xFFFFFF;
            pill = argb((int) (0x8C + 0x3C * pulse), k.rgb());
        } else if (state == MatchState.PLAYING && !message.isEmpty() && !message.startsWith("BUT")) {
            msg = message;
        }

        // badge balle (champ / mode) à droite du panel
        if ((state == MatchState.PLAYING || state == MatchState.GOAL_PAUSE) && !ball.isEmpty()) {
            String bl = (randomBall ? "Balle aléatoire : " : "Balle : ") + ballName();
            if (anarchy) bl = "ANARCHIE  ·  " + balls + (balls > 1 ? " balles" : " balle")
                    + (randomBall ? " aléatoires" : "");
            int bw = font.width(bl);
            // Placed just right of the scoreboard: 125 is its half-width, plus an 8-px gap.
            int bx = cx + 125 + 8, by = 20;
            int pulse = anarchy ? (int) (0x78 + 0x3C * Mth.sin(time * 0.25f)) : 0x88;
            g.fill(bx - 2, by - 2, bx + bw + 12, by + 16, 0xAA000000);
            g.fill(bx, by, bx + bw + 10, by + 14, anarchy ? argb(pulse, 0x7A1FA0) : 0xC0202028);
            g.fill(bx, by, bx + 2, by + 14, anarchy ? 0xFFE0A0FF : 0xFF8CE99A);
            g.drawString(font, bl, bx + 6, by + 3, anarchy ? 0xF3D6FF : 0xC8D0DC);
        }

        if (msg.isEmpty()) return;
        // bannière engagement : glisse depuis le haut (easeOut)
        float slide = kickoffAnim > 0 ? Fx.easeOut(1f - kickoffAnim / 30f) : 1f;
        int tw = font.width(msg);
        int yy = Math.round(Mth.lerp(slide, y - 14, y)) + 12;
        g.fill(cx - tw / 2 - 8, yy - 3, cx + tw / 2 + 8, yy + 11, pill);
        // barres latérales blanches
        g.fill(cx - tw / 2 - 8, yy - 3, cx - tw / 2 - 6, yy + 11, 0xFFFFFFFF);
        g.fill(cx + tw / 2 + 6, yy - 3, cx + tw / 2 + 8, yy + 11, 0xFFFFFFFF);
        g.drawCenteredString(font, msg, cx, yy, color);
    }

    /** Bannière « BUT ! » plein écran aux couleurs de l'équipe qui a marqué. */
    private static void drawGoalOverlay(GuiGraphics g, Font font, int w, int h, float time, float partial) {
        // Progress through the goal animation, smoothed by the partial tick. For example, goalAnim
        // 40 with partial 0 gives 0.5.
        float t = 1f - (goalAnim - partial) / (float) GOAL_ANIM_TICKS;   // 0 → 1
        // fondu global : décroissance quadratique
        float fade = (1f - t) * (1f - t);
        // Multiplying by GOAL_ANIM_TICKS turns t back into elapsed ticks, so the banner lands
        // after 10 ticks.
        float slide = Fx.easeOut(Mth.clamp(t * GOAL_ANIM_TICKS / 10f, 0f, 1f)); // entrée ~10 ticks

        int rgb = goalTeam.rgb();
        // The veil starts at alpha 0x96 = 150 and fades with fade.
        int va = (int) (0x96 * fade);
        // voile coloré haut/bas + bandes latérales
        g.fillGradient(0, 0, w, h / 4, argb(va, rgb), argb(0, rgb));
        g.fillGradient(0, h * 3 / 4, w, h, argb(0, rgb), argb(va, rgb));
        hgrad(g, 0, 0, w / 6, h, argb(va, rgb), argb(0, rgb));
        hgrad(g, w * 5 / 6, 0, w, h, argb(0, rgb), argb(va, rgb));

        // pluie de particules (déterministe)
        for (int i = 0; i < 90; i++) {
            // Seeds depend only on the index, so every goal replays the same pattern. Particles
            // fall as t grows and are skipped once past the bottom edge.
            float seed = Mth.frac(i * 0.6180339f);
            float seed2 = Mth.frac(i * 0.381966f + 0.17f);
            float x = seed * w + Mth.sin(time * 0.15f + i) * 12f;
            float y = (t * (0.9f + seed2 * 0.7f)) * h * 1.2f - 20f + seed2 * 40f;
            if (y > h) continue;
            int size = 2 + (i % 3);
            int col = (i % 4 == 0) ? 0xFFFFFF : (i % 4 == 1) ? 0xFFD700 : rgb;
            g.fill(Math.round(x), Math.round(y), Math.round(x) + size, Math.round(y) + size,
                    argb((int) (0xFF * Math.min(1f, fade * 1.6f)), col));
        }

        // bannière centrale
        float by = Mth.lerp(slide, -70f, h * 0.22f);
        int bw = 280, bh = 54;
        int bx0 = w / 2 - bw / 2, by0 = Math.round(by);
        // Stays fully opaque until fade 0.5, which is t ≈ 0.29, then falls off.
        int alpha = (int) (0xFF * Math.min(1f, fade * 2f));
        // contour + corps teinté couleur d'équipe
        g.fill(bx0 - 2, by0 - 2, bx0 + bw + 2, by0 + bh + 2, argb(0xC8 * alpha / 255, 0x000000));
        g.fill(bx0, by0, bx0 + bw, by0 + bh, argb(0xEB * alpha / 255, 0x121216));
        hgrad(g, bx0, by0, bx0 + 60, by0 + bh, argb(alpha, rgb), argb(0, rgb));
        hgrad(g, bx0 + bw - 60, by0, bx0 + bw, by0 + bh, argb(0, rgb), argb(alpha, rgb));
        g.fill(bx0, by0, bx0 + bw, by0 + 2, argb(alpha, rgb));
        g.fill(bx0, by0 + bh - 2, bx0 + bw, by0 + bh, argb(alpha, rgb));

        // « BUT ! » — pop ease-out puis vibration douce
        float pop = 1f + 0.25f * Mth.sin(Mth.clamp(t * 6f, 0f, 1f) * Mth.PI) + 0.04f * Mth.sin(time * 0.5f);
        // Switches between white and gold every quarter tick, only during the first 30 %.
        int textColor = argb(alpha, ((int) (time * 4f) % 2 == 0 && t < 0.3f) ? 0xFFFFFF : 0xFFD700);
        drawScaled(g, font, "BUT !", w / 2f, by0 + 22, 3.2f * pop, textColor);

        // Detects an own goal only from the server message text.
        boolean own = message.contains("contre son camp");
        String sub = "Équipe " + goalTeam.displayName() + (own ? " marque (contre son camp !)" : " marque !");
        g.drawCenteredString(font, sub, w / 2, by0 + bh - 14, argb(alpha, 0xFFFFFF));

        String score = red + "  -  " + blue;
        drawScaled(g, font, score, w / 2f, by0 + bh + 16, 1.4f, argb(alpha, 0xFFFFFF));
    }

    private static void drawVictory(GuiGraphics g, Font font, int w, int h, float time) {
        // A draw gives no team, so gold is used.
        boolean draw = winner.equals("draw");
        TeamColor win = draw ? null : TeamColor.byKey(winner);
        int rgb = win == null ? 0xFFD700 : win.rgb();
        float pulse = 0.5f + 0.5f * Mth.sin(time * 0.2f);

        g.fillGradient(0, 0, w, h / 3, argb((int) (0x5A + 0x28 * pulse), rgb), argb(0, rgb));
        g.fillGradient(0, h * 2 / 3, w, h, argb(0, rgb), argb((int) (0x5A + 0x28 * pulse), rgb));

        // confettis permanents qui tombent (déterministes)
        for (int i = 0; i < 120; i++) {
            float seed = Mth.frac(i * 0.6180339f);
            float seed2 = Mth.frac(i * 0.381966f + 0.31f);
            float speed = 0.4f + seed2 * 0.8f;
            // frac wraps each piece, so confetti falls endlessly from −20 to h+20 at a speed set
            // by its seed.
            float y = Mth.frac(time * 0.004f * speed + seed2) * (h + 40) - 20f;
            float x = seed * w + Mth.sin(time * 0.1f + i) * 15f;
            int size = 2 + (i % 4);
            int col = (i % 5 == 0) ? 0xFFFFFF : (i % 5 == 1) ? 0xFFD700 : rgb;
            g.fill(Math.round(x), Math.round(y), Math.round(x) + size, Math.round(y) + size, argb(0xE6, col));
        }

        // encadré de victoire
        int bw = 320, bh = 70;
        int bx0 = w / 2 - bw / 2, by0 = h / 2 - bh / 2 - 20;
        g.fill(bx0 - 2, by0 - 2, bx0 + bw + 2, by0 + bh + 2, 0xCC000000);
        g.fill(bx0, by0, bx0 + bw, by0 + bh, 0xF0121216);
        hgrad(g, bx0, by0, bx0 + 80, by0 + bh, argb(0xFF, rgb), argb(0, rgb));
        hgrad(g, bx0 + bw - 80, by0, bx0 + bw, by0 + bh, argb(0, rgb), argb(0xFF, rgb));
        g.fill(bx0, by0, bx0 + bw, by0 + 2, argb(0xFF, rgb));
        g.fill(bx0, by0 + bh - 2, bx0 + bw, by0 + bh, argb(0xFF, rgb));

        String title = draw ? "MATCH NUL" : "VICTOIRE " + win.displayName().toUpperCase();
        drawScaled(g, font, title, w / 2f, by0 + 26, 2.6f + 0.1f * pulse, draw ? 0xFFD700 : 0xFFFFFF);
        drawScaled(g, font, red + "  -  " + blue, w / 2f, by0 + 52, 1.6f, 0xDDDDDD);
        g.drawCenteredString(font, "Retour au lobby dans " + Math.max(0, seconds) + " s", w / 2, by0 + bh + 8, 0xAAAAAA);
    }

    private static void drawStart(GuiGraphics g, Font font, int w, int h, float time) {
        // Runs from 0 to 1 over 50 ticks. The splash fades in over the first 15 % (7.5 ticks),
        // holds, then fades out over the last 30 %.
        float t = 1f - startAnim / 50f;
        float alpha = t < 0.15f ? t / 0.15f : (t > 0.7f ? (1f - t) / 0.3f : 1f);
        // Zooms from 5.0 down to 3.5 during the first third.
        float scale = 3.5f + 1.5f * (1f - Fx.easeOut(Mth.clamp(t * 3f, 0f, 1f)));   // zoom entrant
        int a = (int) (0xFF * Mth.clamp(alpha, 0f, 1f));
        // Nothing is drawn while alpha is below 8.
        if (a < 8) return;
        drawScaled(g, font, "GO !", w / 2f, h * 0.30f, scale, argb(a, 0xFFD700));
        g.drawCenteredString(font, "Premier à 10 buts", w / 2, (int) (h * 0.30f) + 22, argb(a, 0xFFFFFF));
    }

    private static String fmt(int s) {
        // Minutes and zero-padded seconds. For example, 75 gives "1:15".
        return String.format("%d:%02d", s / 60, s % 60);
    }

    private static String ballName() {
        if (ball.isEmpty()) return "";
        String lower = ball.toLowerCase();
        // Lowercases the key, capitalises its first letter and appends " Ball". For example,
        // "SLIME" gives "Slime Ball".
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1) + " Ball";
    }
}
