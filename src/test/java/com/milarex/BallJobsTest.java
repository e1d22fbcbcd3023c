/*
 * Integration tests for the thrown ball. Each test throws with use, advances the world with tick
 * or tickUntil, and reads the ball's position, velocity, state and hits, plus the payload lines
 * sent to the client. The flight and detonation tests move each throw 200 blocks further along x,
 * so that one flight, blast or lightning bolt does not reach the next. fly records a flight as
 * positions, and xTurns counts its sideways reversals.
 */
package com.milarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.milarex.entity.MilaRexEntity;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.Vec3;
import host.Host;
import org.junit.jupiter.api.Test;

/** Throw, strike, flight, detonation on a player, return of the item. */
class BallJobsTest extends MilaRexCase {

    @Test
    void throwsEachVariantFromTheEyeAlongTheLookUsingOneItemWithACooldown() {
        run("login Alice", "tp Alice 0.5 64 0.5 0 0");
        for (BallVariant v : BallVariant.values()) {
            assertTrue(printed(run("give Alice milarex:" + v.itemName(), "use Alice"), "0 left in hand"), v.name());
            MilaRexEntity ball = newest();
            assertEquals(v, ball.getVariant());
            // The ball is placed with its centre, Y plus half its box height, at the thrower's
            // eye.
            assertEquals(player("Alice").getEyeY(), ball.getY() + ball.getBbHeight() / 2, 1e-6);
            assertEquals(0.9, ball.getDeltaMovement().z, 1e-9); // yaw 0 looks along +Z
            // 0.9 per tick is the throw speed before any base-speed change; ConfigJobTest doubles
            // it to 1.8.
            assertEquals(0.9, ball.getDeltaMovement().length(), 1e-9);
        }
        assertEquals(6, balls().size());
        run("give Alice milarex:rocket_ball 2");
        // The first use starts the cooldown. After 19 ticks the item is still cooling, and only
        // one more tick lets the next throw through, adding the seventh ball.
        assertTrue(printed(run("use Alice", "tick 19", "use Alice"), "is cooling down"));
        assertEquals(6, balls().size());
        assertTrue(printed(run("tick", "use Alice"), "1 left in hand"));
        assertEquals(7, balls().size());
    }

    @Test
    void strikesSpeedUpCountHitsAndOverchargeAtTheConfiguredHits() {
        run("login Alice", "op Alice", "Alice /milarex config overcharge 3", "give Alice milarex:rocket_ball",
                "tp Alice 0.5 64 0.5 0 0", "use Alice");
        MilaRexEntity ball = newest();
        // The first strike counts one hit, turns the ball along the striker's look and sends the
        // small shake (radius 10, 6 ticks).
        List<String> out = run("attack Alice");
        assertEquals(1, ball.getHits());
        assertEquals(0.69, ball.getDeltaMovement().z, 1e-9); // 0.55 + 0.14, along the striker's look
        assertFalse(ball.isOvercharged());
        assertTrue(printed(out, "ShakePayload") && printed(out, "radius=10.0, duration=6"));
        // With overcharge set to 3, the third strike overcharges and sends the larger shake.
        out = run("attack Alice", "attack Alice");
        assertEquals(3, ball.getHits());
        assertTrue(ball.isOvercharged());
        assertEquals(2.5, ball.getDeltaMovement().z, 1e-9); // the cap 2.4 plus the first overcharge step
        assertTrue(printed(out, "radius=16.0, duration=14"), "the overcharging strike sends the big shake");
    }

    /** A new player Tx at (x, 64, 0.5) throws the item looking (yaw, pitch), Alice waits at (x, 64, aliceZ); the ball's positions over n ticks. */
    private static List<Vec3> fly(String item, int x, int yaw, int pitch, double aliceZ, int n) {
        // Each thrower is a fresh player named after its x, so the calls in one test never share a
        // hand or a cooldown.
        String t = "T" + x;
        run("login " + t, "tp Alice " + x + ".5 64 " + aliceZ, "tp " + t + " " + x + ".5 64 0.5 " + yaw + " " + pitch,
                "give " + t + " milarex:" + item, "use " + t);
        MilaRexEntity ball = newest();
        List<Vec3> track = new ArrayList<>();
        // Stops early once the ball starts exploding, so a track can be shorter than n; each entry
        // is the position after one tick.
        for (int i = 0; i < n && !ball.isExploding(); i++) {
            run("tick");
            track.add(ball.position());
        }
        return track;
    }

    private static int xTurns(List<Vec3> track) {
        int turns = 0;
        // A turn is a sign change between two successive x steps, so counting starts at the third
        // position. For x 0, 1, 1.5, 1.2 the steps 1, 0.5, -0.3 give one turn; a zero step never
        // counts.
        for (int i = 2; i < track.size(); i++) {
            double a = track.get(i - 1).x - track.get(i - 2).x, b = track.get(i).x - track.get(i - 1).x;
            turns += a * b < 0 ? 1 : 0;
        }
        return turns;
    }

    @Test
    void flightHomesCurlsBouncesAndSteersByVariant() {
        run("login Alice");
        fly("rocket_ball", 0, 90, 0, 20.5, 80); // thrown along -X, Alice 20 blocks along +Z
        // The target stands 20 blocks off the throw line at full health, so lost health means the
        // ball came round to it.
        assertTrue(player("Alice").getHealth() < 20, "homing brought the ball round to Alice");

        List<Vec3> classic = fly("rocket_ball", 200, 0, 0, 40.5, 30); // straight at Alice: only the curl bends it
        assertEquals(0, xTurns(classic));
        // No reversal, yet more than 0.05 off the line, means a steady one-sided bend.
        assertTrue(Math.abs(classic.get(29).x - 200.5) > 0.05, "curl");
        assertTrue(xTurns(fly("phoenix_ball", 400, 0, 0, 40.5, 30)) >= 2, "phoenix helix winds round the path");

        // Only one tick is flown, so a z past 4.5 is a jump that one 0.9 step from 0.5 cannot
        // reach.
        List<Vec3> blink = fly("void_ball", 600, 0, 0, 20.5, 1);
        assertTrue(blink.get(0).z > 4.5, "void blinks 4.5 blocks toward a far target");

        // Yaw 180 and pitch -30 throw up and away from a target 14 blocks behind the thrower.
        run("login T800", "tp Alice 800.5 64 14.5", "tp T800 800.5 64 0.5 180 -30", "give T800 milarex:meteor_ball", "use T800");
        MilaRexEntity meteor = newest();
        List<Byte> stages = new ArrayList<>();
        for (int i = 0; i < 200 && !meteor.isExploding(); i++) {
            run("tick");
            // Only changes of state are recorded, so the first four entries give the order of the
            // phases.
            if (stages.isEmpty() || stages.get(stages.size() - 1) != meteor.getState()) {
                stages.add(meteor.getState());
            }
        }
        assertEquals(List.of(MilaRexEntity.STATE_NORMAL, MilaRexEntity.STATE_CLIMB, MilaRexEntity.STATE_HOVER,
                MilaRexEntity.STATE_DIVE), stages.subList(0, 4));
        assertTrue(meteor.isExploding(), "the dive ends in a detonation");

        // Pitch 90 throws straight down, so any horizontal offset after three ticks comes from the
        // jitter.
        run("tp Alice 1200.5 64 0.5 0 90", "give Alice milarex:tempest_ball", "use Alice"); // nobody else within 64 blocks
        MilaRexEntity tempest = newest();
        List<String> out = run("tick 3");
        assertTrue(Math.abs(tempest.getX() - 1200.5) + Math.abs(tempest.getZ() - 0.5) > 1e-6, "tempest jitters off a straight drop");
        String bounce = out.stream().filter(l -> l.startsWith("[client] BounceFxPayload")).findFirst().orElseThrow();
        // The low 3 bits carry the struck face and the next 3 the variant ordinal, that is, packed
        // = ordinal << 3 | face.
        int packed = Integer.parseInt(bounce.replaceAll(".*packed=(\\d+).*", "$1"));
        assertEquals(1, packed & 7, "struck face UP");
        assertEquals(BallVariant.TEMPEST.ordinal(), (packed >> 3) & 7);
    }

    @Test
    void detonationHurtsKnocksBackShakesAppliesTheVariantEffectAndGivesTheItemBack() {
        run("login Alice", "login Carol"); // Alice, the local client, is the one hit
        int x = 0;
        for (BallVariant v : List.of(BallVariant.FROST, BallVariant.VOID, BallVariant.METEOR, BallVariant.TEMPEST)) {
            String t = "T" + x;
            float alice = player("Alice").getHealth(), carol = player("Carol").getHealth();
            // The victim stands 4 blocks ahead of the thrower and the bystander 2 blocks to +X of
            // the victim, which is why the wave pushes the bystander toward +X.
            run("login " + t, "tp Alice " + x + ".5 64 4.5", "tp Carol " + (x + 2) + ".5 64 4.5", "tp " + t + " " + x + ".5 64 0.5 0 0",
                    "give " + t + " milarex:" + v.itemName(), "use " + t);
            MilaRexEntity ball = newest();
            List<String> out = tickUntil(ball::isExploding, 20);
            assertTrue(ball.isExploding(), v.name());
            assertFalse(printed(out, "[error]"), "damage goes through the milarex:rocket_ball damage type");
            assertTrue(player("Alice").getHealth() < alice, v.name());
            assertTrue(player("Alice").getDeltaMovement().z > 0, "knockback along the flight");
            assertTrue(player("Carol").getDeltaMovement().x > 0, "shockwave pushes the bystander away");
            assertTrue(printed(out, "[client] ShakePayload") && printed(out, "strength=1.2,"), v.name());
            // Nobody strikes these balls, so the thrower is the last hitter and gets the single
            // item back.
            assertEquals(1, count(t, v), "item back to the last hitter");
            switch (v) {
                case FROST -> assertTrue(player("Alice").getTicksFrozen() >= 160 && has(player("Alice"), MobEffects.MOVEMENT_SLOWDOWN));
                case VOID -> assertTrue(has(player("Alice"), MobEffects.BLINDNESS));
                case METEOR -> assertTrue(player("Alice").getRemainingFireTicks() > 0);
                // Of the four variants looped over, only TEMPEST reaches this branch.
                default -> {
                    assertTrue(player("Carol").getHealth() < carol, "tempest hurts the wave");
                    boolean bolt = false;
                    for (Entity e : Host.server().overworld().getAllEntities()) {
                        bolt |= e instanceof LightningBolt;
                    }
                    assertTrue(bolt, "tempest calls a lightning bolt");
                }
            }
            run("tick 20");
            x += 200;
        }
    }

    @Test
    void aRestingOrFallenBallIsReapedAndItsItemGoesBack() {
        run("login Alice");
        // Breaking the column at x 5, z 5 from y 63 down to -64 opens a shaft into the void.
        for (int y = 63; y >= -64; y--) {
            run("break Alice 5 " + y + " 5");
        }
        run("give Alice milarex:phoenix_ball", "tp Alice 0.5 64 0.5 0 90", "use Alice", // onto the floor
                "give Alice milarex:rocket_ball", "tp Alice 5.5 66 5.5 0 90", "use Alice", // down the shaft
                "dimension Alice other"); // no target left for either ball
        MilaRexEntity rests = balls().get(0), falls = balls().get(1);
        tickUntil(falls::isRemoved, 300);
        assertTrue(falls.isRemoved() && falls.getY() < -64, "reaped below the world");
        // The rocket_ball item belongs to CLASSIC, and it comes back once the falling ball is
        // reaped below -64.
        assertEquals(1, count("Alice", BallVariant.CLASSIC));
        assertFalse(rests.isRemoved(), "still bouncing");
        // The resting ball is reaped only later, within 1000 more ticks, and gives back the
        // phoenix item.
        tickUntil(rests::isRemoved, 1000);
        assertTrue(rests.isRemoved());
        assertEquals(1, count("Alice", BallVariant.PHOENIX));
    }

    @Test
    void aFrostWaveChillsThePlayersBesideTheVictim() {
        run("login Alice", "login Bob", "login Carol", "give Alice milarex:frost_ball",
                "tp Alice 0.5 64 0.5 0 0", "tp Bob 0.5 64 7.5", "tp Carol 1.7 64 7.5", "use Alice");
        tickUntil(() -> player("Bob").getHealth() < 20 || player("Carol").getHealth() < 20, 200);
        for (String name : List.of("Bob", "Carol")) {
            assertTrue(player(name).getTicksFrozen() > 0, name + " frozen");
            assertTrue(has(player(name), MobEffects.MOVEMENT_SLOWDOWN), name + " slowed");
        }
    }

    @Test
    void theClientCopyFollowsAMeteorDiveInSizeAndWithoutGravity() {
        run("login Alice", "login Bob", "give Alice milarex:meteor_ball", "tp Alice 0.5 64 0.5 180 0", "tp Bob 0.5 64 12.5",
                "use Alice");
        MilaRexEntity ball = newest();
        tickUntil(() -> ball.getState() == MilaRexEntity.STATE_DIVE, 400);
        run("tick");
        MilaRexEntity copy = (MilaRexEntity) net.minecraft.client.Minecraft.getInstance().level.getEntity(ball.getId());
        assertEquals(ball.getBbHeight(), copy.getBbHeight(), 1e-6);
        // The client copy's vertical speed equals the server's scaled once by 0.997, with no
        // gravity step, within 1e-3.
        assertEquals(ball.getDeltaMovement().y * 0.997, copy.getDeltaMovement().y, 1e-3);
    }
}
