/*
 * Tests the client half of the mod through console lines, ticks and recorded frames: goal zones,
 * the match HUD, camera shake, bounce decals, ball trails and explosions, and particles. Each test
 * places frames or throws balls on the server, ticks until the matching payload reaches the local
 * client, then renders a frame and checks its batches, strings or offsets. Vertex positions are
 * turned back into world coordinates around the local player's eye, so each check needs a
 * logged-in local player. Throwers log in under fresh names and step aside after throwing, so
 * their bodies stay out of the balls' paths.
 */
package com.milarex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milarex.HostCase;
import com.milarex.entity.MilaRexEntity;
import host.ClientRender.Buffer;
import host.ClientRender.Frame;
import host.ClientRender.Text;
import host.Host;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client half, driven through console lines, ticks and recorded frames. */
class ClientJobsTest extends HostCase {

    /** The client keeps goals, match state and decals in static fields: a client tick with no local player drops them. */
    @BeforeEach
    void leaveOldWorld() {
        // These ticks run before any login in the test, so no local player exists while they run.
        run("tick 100");
    }

    static Frame render() {
        // Runs one frame through the console and returns the frame the client recorded.
        run("render");
        return Minecraft.getInstance().lastFrame();
    }

    /** World positions of the vertices drawn with the given render types (the frame keeps them camera-relative). */
    static List<Vec3> vertices(Frame f, String... types) {
        // Frames store vertices relative to the camera, taken here as the local player's eye
        // position, so adding it back gives world coordinates.
        Vec3 cam = Minecraft.getInstance().player.getEyePosition();
        List<Vec3> out = new ArrayList<>();
        for (String type : types) {
            Buffer b = f.batches().get(type);
            // A render type with no batch in the frame adds no vertices.
            for (int i = 0; b != null && i < b.vertexCount(); i++) {
                float[] v = b.vertex(i);
                out.add(new Vec3(v[0] + cam.x, v[1] + cam.y, v[2] + cam.z));
            }
        }
        return out;
    }

    /**
     * Quads in the two batches these tests read for drawing in the world, so 0 means none of that
     * is drawn.
     */
    static int levelQuads(Frame f) {
        return f.quads("lightning") + f.quads("debug_quads");
    }

    static float shake(Frame f) {
        // The sum of absolute offsets is 0 only when yaw, pitch and roll are all unmoved.
        return Math.abs(f.yawOffset()) + Math.abs(f.pitchOffset()) + Math.abs(f.rollOffset());
    }

    static List<String> strings(Frame f) {
        return f.strings().stream().map(Text::text).collect(Collectors.toList());
    }

    /** Console lines placing a w x h frame of team blocks in the plane z, lower left corner at (x0, y0). */
    static String[] frame(String team, int x0, int y0, int z, int w, int h) {
        List<String> lines = new ArrayList<>();
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                if (x == x0 || y == y0 || x == x0 + w - 1 || y == y0 + h - 1) {
                    lines.add("place Alice milarex:team_block_" + team + " " + x + " " + y + " " + z);
                }
            }
        }
        return lines.toArray(String[]::new);
    }

    static Entity serverBall() {
        // The first rocket ball found in Alice's level, or null when there is none.
        return player("Alice").level().getAllEntities().stream().filter(e -> e instanceof MilaRexEntity).findFirst().orElse(null);
    }

    static MilaRexEntity clientBall() {
        // The client's copy of a rocket ball, or null once none is left.
        for (Entity e : Minecraft.getInstance().level.getAllEntities()) {
            if (e instanceof MilaRexEntity b) {
                return b;
            }
        }
        return null;
    }

    /** Moves Bob into the ball's path, so it detonates on him. */
    static void bobMeetsTheBall() {
        Entity b = serverBall();
        // Bob's feet go 0.8 below the ball's y at the ball's x and z, putting his body in the
        // ball's path, and Locale.ROOT keeps a decimal point in the numbers.
        run(String.format(Locale.ROOT, "tp Bob %.3f %.3f %.3f", b.getX(), b.getY() - 0.8, b.getZ()));
    }

    /** T throws the given ball item from the origin toward +z, then steps aside. */
    static void throwBall(String thrower, String item) {
        // The thrower stands at the origin with yaw 0 and pitch -10, facing +z slightly upward,
        // throws with use, then moves to x 40, out of the path.
        run("login " + thrower, "give " + thrower + " milarex:" + item, "tp " + thrower + " 0.5 64 0.5 0 -10",
                "use " + thrower, "tp " + thrower + " 40 64 0");
    }

    static boolean ticksUntil(String printedText, int max) {
        // Checks only the lines printed by each single tick, returning true at the first tick that
        // prints the text and false after max ticks.
        for (int i = 0; i < max; i++) {
            if (printed(run("tick"), printedText)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void goalZoneIsDrawnForSyncedGoalsInRangeAndGoneAfterCleargoals() {
        // Alice stands inside the 5x4 red frame's range at z 6, so the zone is within drawing
        // distance.
        run("login Alice", "op Alice", "tp Alice 2.5 64 0.5");
        run(frame("red", 0, 64, 6, 5, 4));
        run("tick");
        Frame f = render();
        // The fill covers the frame's inside, x 1..4 and y 65..67, in the middle of the block plane z 6.
        List<Vec3> fill = vertices(f, "debug_quads");
        assertFalse(fill.isEmpty());
        for (Vec3 v : fill) {
            assertTrue(v.x > 0.999 && v.x < 4.001 && v.y > 64.999 && v.y < 67.001 && Math.abs(v.z - 6.5) < 1e-3, v.toString());
        }
        // Grid, outline and beacon glow in red, flush with the plane.
        List<Vec3> glow = vertices(f, "lightning");
        // The glow batch needs more than 100 vertices, all within 0.2 of the plane, and its mean
        // colour must have more red than blue.
        assertTrue(glow.size() > 100);
        assertTrue(glow.stream().allMatch(v -> Math.abs(v.z - 6.5) < 0.2));
        float[] c = f.batches().get("lightning").meanColour();
        assertTrue(c[0] > c[2], "red zone");

        // At z 200 Alice is about 194 blocks from the goal, beyond the 128-block drawing range.
        run("tp Alice 2.5 64 200", "tick");
        assertEquals(0, levelQuads(render()), "a goal more than 128 blocks away is not drawn");

        // After cleargoals and one tick the client holds no goals, so nothing is drawn.
        run("tp Alice 2.5 64 0.5", "Alice /milarex cleargoals", "tick");
        assertEquals(0, levelQuads(render()));
    }

    @Test
    void matchHudShowsScoreboardGoVictoryAndGoalOverlayButNothingWhileIdle() {
        run("login Alice", "login Bob", "op Alice");
        // Two 7x5 frames at z -10 and z 10 give each team a goal before the spawns, lobby and ball
        // are set.
        run(frame("red", -3, 64, -10, 7, 5));
        run(frame("blue", -3, 64, 10, 7, 5));
        run("tp Alice 0.5 64 -5", "Alice /milarex setspawn red", "tp Alice 0.5 64 5", "Alice /milarex setspawn blue",
                "tp Alice 0.5 64 -20", "Alice /milarex setspawn lobby", "tp Alice 0.5 65 0", "Alice /milarex setball", "tick");
        Frame idle = render();
        // While idle the HUD draws no fills and no strings.
        assertTrue(idle.fills().isEmpty() && idle.strings().isEmpty());

        run("Alice /milarex start", "Alice /milarex join red", "Bob /milarex join blue", "tick");
        // Once both players join, the lobby HUD shows the 0 scores, the team names, the 1:00
        // countdown and Alice's own team.
        assertTrue(strings(render()).containsAll(List.of("0", "ROUGE", "BLEU", "1:00", "DÉBUT DANS", "Vous : ROUGE")));

        // With the one tick already run, 1199 more reach the end of the 1200-tick lobby, and the
        // HUD shows the 10:00 match clock and the start message.
        run("tick 1199");
        List<String> start = strings(render());
        assertTrue(start.containsAll(List.of("10:00", "TEMPS", "GO !", "Balle : Classic Ball", "C'est parti !")), start::toString);

        // Alice strikes from z -1.5 facing +z with pitch 20, and the ball must score in the blue
        // goal within 60 ticks.
        run("tp Alice 0.5 64 -1.5 0 20", "attack Alice");
        assertTrue(ticksUntil("state:\"GOAL_PAUSE\"", 60), "the struck ball scores in the blue goal");
        List<String> goal = strings(render());
        assertTrue(goal.containsAll(List.of("BUT !", "Équipe Rouge marque !", "1  -  0", "1")), goal::toString);

        // 12100 ticks run out the 12000-tick clock, so red wins 1 to 0, and the victory screen
        // draws more than 120 confetti fills.
        run("tick 12100");
        Frame end = render();
        assertTrue(strings(end).containsAll(List.of("VICTOIRE ROUGE", "TERMINÉ")), () -> strings(end).toString());
        assertTrue(end.fills().size() > 120, "confetti");

        // 200 ticks after the end the match is idle again and the HUD is empty.
        run("tick 200");
        Frame after = render();
        assertTrue(after.fills().isEmpty() && after.strings().isEmpty());
    }

    @Test
    void detonationNearTheLocalPlayerShakesTheCameraUntilItsDurationEnds() {
        // Alice stands one block behind the origin, within the detonation's reach, and Bob waits
        // at z 30 until he is moved into the ball's path.
        run("login Alice", "login Bob", "tp Alice 0.5 64 -1", "tp Bob 0.5 64 30");
        throwBall("T", "rocket_ball");
        run("tick 3");
        bobMeetsTheBall();
        // The shake payload must reach the client within five ticks of Bob stepping in.
        assertTrue(ticksUntil("[client] ShakePayload", 5));
        assertTrue(shake(render()) > 0);
        run("tick 6"); // the detonation's shake lasts 8 ticks, fading as it goes
        assertTrue(shake(render()) < 0.05f);
        // One more tick after the six takes the shake to exactly 0.
        run("tick");
        Frame still = render();
        assertEquals(0f, shake(still));

        // Out of the detonation's reach (radius 14) the camera does not move.
        run("tp Alice 0.5 64 -30", "tp Bob 0.5 64 30", "tick 100");
        // Alice is now about 30 blocks from the throw, beyond the 14-block radius, so the second
        // detonation must leave her camera still.
        throwBall("U", "rocket_ball");
        run("tick 3");
        bobMeetsTheBall();
        run("tick 2");
        assertEquals(0f, shake(render()));
    }

    @Test
    void bounceAddsDecalOnTheStruckFaceGoneAfterItsVariantDuration() {
        // Alice throws a meteor ball from the origin at pitch 60, so it strikes the ground about a
        // block ahead.
        run("login Alice", "give Alice milarex:meteor_ball", "tp Alice 0.5 64 0.5 0 60", "use Alice");
        assertTrue(ticksUntil("[client] BounceFxPayload", 10));
        // Removing the server ball leaves the decal as the only thing drawn nearby.
        serverBall().discard(); // only the decal is left to draw
        run("tick");
        List<Vec3> decal = vertices(render(), "lightning", "debug_quads");
        // The ball struck the ground (face up, y 64) about a block ahead. The decal lies flat on that face, its first
        // layer 0.015 above it; no crack sinks into the block, and only its rising flames leave the face.
        assertTrue(decal.stream().filter(v -> Math.abs(v.y - 64.015) < 1e-3).count() > 100);
        assertTrue(decal.stream().allMatch(v -> v.y > 63.99));
        assertTrue(decal.stream().allMatch(v -> Math.hypot(v.x - 0.5, v.z - 1.5) < 3 && Math.abs(v.y - 64.3) < 1));
        // Counting from the tick that received the payload, 1 + 44 = 45 ticks is within the
        // meteor's 56, and 12 more make 57, past it.
        run("tick 44"); // past the 32 ticks of a classic decal: a meteor decal lasts 56
        assertTrue(levelQuads(render()) > 0);
        run("tick 12");
        assertEquals(0, levelQuads(render()));
    }

    @Test
    void eachVariantDrawsItsTrailCoreAndExplosion() {
        run("login Alice", "login Bob", "tp Alice 3 64 -3", "tp Bob 0.5 64 30");
        // Each variant is thrown in turn by a new thrower, T0 to T5.
        String[] items = {"rocket_ball", "meteor_ball", "tempest_ball", "void_ball", "frost_ball", "phoenix_ball"};
        Set<Integer> inFlight = new HashSet<>();
        for (int k = 0; k < items.length; k++) {
            String v = items[k];
            throwBall("T" + k, v);
            run("tick 3");
            MilaRexEntity ball = clientBall();
            List<Vec3> behind = List.of();
            // Waits up to 10 ticks for trail points more than 2 blocks from the ball's centre, so
            // the trail checked below is clearly behind the core.
            for (int i = 0; i < 10 && behind.isEmpty(); i++) { // a void ball's blink starts its trail over
                run("tick");
                Vec3 c = ball.position().add(0, ball.getBbHeight() / 2, 0);
                behind = ball.getTrail().stream().filter(p -> p.distanceTo(c) > 2).toList();
            }
            assertFalse(behind.isEmpty(), v);
            Vec3 centre = ball.position().add(0, ball.getBbHeight() / 2, 0);
            Frame f = render();
            inFlight.add(levelQuads(f));
            List<Vec3> drawn = vertices(f, "lightning", "debug_quads");
            // More than 100 vertices within one block of the centre count as the drawn core.
            assertTrue(drawn.stream().filter(p -> p.distanceTo(centre) < 1).count() > 100, v + " core");
            // Every trail point behind the ball must have a drawn vertex within 0.05 of it.
            for (Vec3 p : behind) {
                assertTrue(drawn.stream().anyMatch(q -> q.distanceTo(p) < 0.05), v + " trail through " + p);
            }
            // Waits at most 30 ticks for explosion progress past 0.12.
            for (int i = 0; i < 30 && clientBall().getExplosionProgress(0) <= 0.12f; i++) {
                if (clientBall().getExplosionProgress(0) < 0) {
                    bobMeetsTheBall(); // again, when a void ball blinked away
                }
                run("tick");
            }
            assertTrue(clientBall().getExplosionProgress(0) > 0.12f, v + " detonated");
            // Once the ball explodes, drawing continues, so explosion quads are still present.
            assertTrue(levelQuads(render()) > 0, v + " explosion, trail and core no longer drawn");
            // 80 ticks let the explosion end before Bob returns to z 30 for the next throw.
            run("tick 80", "tp Bob 0.5 64 30");
            assertTrue(clientBall() == null, "the exploded ball is gone before the next throw");
        }
        // The set keeps the distinct quad counts of the six variants, so at least five different
        // counts are required.
        assertTrue(inFlight.size() >= 5, "each variant draws its own style: " + inFlight);
    }

    @Test
    void fiveParticleTypesSpawnThroughTheirProvidersTickAndExpire() {
        run("login Alice", "login Bob", "tp Alice 3 64 -3", "tp Bob 0.5 64 30");
        // The meteor burst and the frost throw that follows give, between them, every particle
        // type checked below.
        throwBall("T", "meteor_ball");
        run("tick 6");
        bobMeetsTheBall();
        run("tick 80");
        throwBall("U", "frost_ball");
        run("tick 6");
        Frame f = render();
        // The frost ball in flight draws particles on the translucent sheet, with more than 20
        // alive.
        assertTrue(f.quads("particle_sheet_translucent") > 0);
        assertTrue(f.particlesAlive().values().stream().mapToInt(Integer::intValue).sum() > 20);
        bobMeetsTheBall();
        run("tick 80");
        // After both detonations the engine has spawned exactly the five mod particle types, and
        // the host never printed a missing-provider message.
        assertEquals(Set.of("milarex:energy_flake", "milarex:energy_flame", "milarex:energy_shard", "milarex:energy_smoke",
                "milarex:energy_spark"), Minecraft.getInstance().particleEngine.spawnedByType().keySet());
        assertFalse(printed(Host.transcript(), "no particle provider"));
        // 300 more ticks let every particle age out.
        run("tick 300");
        assertTrue(render().particlesAlive().isEmpty(), "every particle aged out");
    }

    @Test
    void aVoidBurstKeepsSparkingAfterItsImplosion() {
        // Bob stands 6 blocks ahead on +z, so Alice's level throw runs into him.
        run("login Alice", "login Bob", "give Alice milarex:void_ball", "tp Alice 0.5 64 0.5 0 0", "tp Bob 0.5 64 6.5", "use Alice");
        MilaRexEntity ball = (MilaRexEntity) serverBall();
        // Waits at most 300 ticks for the server ball to begin exploding.
        for (int i = 0; i < 300 && !ball.isExploding(); i++) {
            run("tick");
        }
        MilaRexEntity copy = clientBall();
        // Waits until the client copy's explosion age reaches 22, past the 20-tick implosion.
        while (copy.getExplosionAge() < 22) { // a 50-tick void explosion implodes for 20 ticks
            run("tick");
        }
        // The spark count must keep growing over the five ticks after the implosion.
        int before = Minecraft.getInstance().particleEngine.spawnedByType().get("milarex:energy_spark");
        run("tick 5");
        assertTrue(Minecraft.getInstance().particleEngine.spawnedByType().get("milarex:energy_spark") > before);
    }
}
