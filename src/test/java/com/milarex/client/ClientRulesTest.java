/*
 * Drives the mod's client handlers directly with network payloads, advances the host with
 * run("tick …") and reads the HUD strings, shake value and level quads from rendered frames
 * through helpers shared with ClientJobsTest. Each test starts with a logged-in player whose eye
 * position is the reference point for shake distances. match() wraps a state and scores into a
 * MatchStatePayload and hands it to ArenaClient.handleMatch. The order of state payloads matters,
 * because the goal overlay and the "GO !" banner react to transitions between states, not to
 * single states.
 */
package com.milarex.client;

import static com.milarex.client.ClientJobsTest.levelQuads;
import static com.milarex.client.ClientJobsTest.render;
import static com.milarex.client.ClientJobsTest.shake;
import static com.milarex.client.ClientJobsTest.strings;
import static com.milarex.client.ClientJobsTest.vertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milarex.BallVariant;
import com.milarex.HostCase;
import com.milarex.network.BounceFxPayload;
import com.milarex.network.MatchStatePayload;
import com.milarex.network.ShakePayload;
import host.ClientRender.Frame;
import host.ClientRender.Text;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client rules behind the HUD, the shake and the decals, fed with payloads as the host hands them to the mod's handlers. */
class ClientRulesTest extends HostCase {

    private Vec3 eye;

    @BeforeEach
    void localPlayer() {
        run("tick 100", "login Alice", "tp Alice 0.5 64 0.5 0 0", "tick");
        // Read after the teleport and a tick, so shakeFrom measures from where the player stands.
        eye = Minecraft.getInstance().player.getEyePosition();
    }

    static void match(String state, int red, int blue, String message) {
        CompoundTag t = new CompoundTag();
        t.putString("state", state);
        t.putInt("red", red);
        t.putInt("blue", blue);
        t.putInt("seconds", 300);
        t.putString("message", message);
        t.putString("ball", "CLASSIC");
        // The handler is called with null for its context argument, so handleMatch must not need
        // it.
        ArenaClient.handleMatch(new MatchStatePayload(t), null);
    }

    /** The score drawn on one wing of the scoreboard (red left of centre, blue right). */
    static Text score(Frame f, boolean red) {
        // Only pure digit strings match, so the "1  -  0" line is skipped; a string left of x 213
        // counts as red. orElseThrow fails the test when no score is drawn.
        return f.strings().stream().filter(s -> s.text().matches("\\d+") && (s.x() < 213) == red).findFirst().orElseThrow();
    }

    void shakeFrom(double distance, float strength, int duration) {
        // The source is offset along z only, so distance is exactly the gap in blocks; 10f is the
        // radius used by the assertions below.
        ClientShake.handle(new ShakePayload(eye.x, eye.y, eye.z + distance, strength, 10f, duration), null);
    }

    void bounceAt(double x, double z) {
        ImpactDecals.handle(BounceFxPayload.of(x, 64, z, Direction.UP, BallVariant.CLASSIC, 0f, 1f, 1f), null);
    }

    @Test
    void goalPopsTheScorersScoreAndShowsTheOverlayForFourSeconds() {
        match("LOBBY", 0, 0, "");
        match("PLAYING", 0, 0, "");
        run("tick 60");
        match("GOAL_PAUSE", 1, 0, "BUT ROUGE");
        Frame goal = render();
        assertTrue(strings(goal).containsAll(List.of("BUT !", "Équipe Rouge marque !", "1  -  0")));
        // Masking drops alpha; the scorer's score is tinted 0xFFF1A0 right after the goal.
        assertEquals(0xFFF1A0, score(goal, true).colour() & 0xFFFFFF);
        run("tick 9");
        Frame mid = render();
        // Nine ticks in, the scorer's score is drawn more than 1.5 times as large as the other
        // side's.
        assertTrue(score(mid, true).scale() > 1.5f * score(mid, false).scale());

        run("tick 9");
        Frame popped = render();
        // After 18 ticks the pop is over: white again and the same scale as blue.
        assertEquals(0xFFFFFF, score(popped, true).colour() & 0xFFFFFF);
        assertEquals(score(popped, false).scale(), score(popped, true).scale(), 1e-4);
        assertTrue(strings(popped).contains("BUT !"));
        run("tick 62");
        // At 18 + 62 = 80 ticks the overlay is gone.
        assertFalse(strings(render()).contains("BUT !"));

        match("PLAYING", 1, 0, "");
        // The own-goal message gives the blue subtitle and highlights only blue, the side whose
        // score rose.
        match("GOAL_PAUSE", 1, 1, "BUT BLEU (contre son camp !)");
        Frame own = render();
        assertTrue(strings(own).contains("Équipe Bleue marque (contre son camp !)"));
        assertEquals(0xFFF1A0, score(own, false).colour() & 0xFFFFFF);
        assertEquals(0xFFFFFF, score(own, true).colour() & 0xFFFFFF);
    }

    @Test
    void goShowsOnlyWhenPlayStartsFromTheLobby() {
        match("PLAYING", 0, 0, "");
        run("tick 10");
        // PLAYING with no LOBBY before it shows no banner.
        assertFalse(strings(render()).contains("GO !"));
        match("GOAL_PAUSE", 0, 0, "");
        match("PLAYING", 0, 0, "");
        run("tick 10");
        // Resuming after a goal pause is not a start either.
        assertFalse(strings(render()).contains("GO !"));
        match("LOBBY", 0, 0, "");
        match("PLAYING", 0, 0, "");
        run("tick 10");
        assertTrue(strings(render()).contains("GO !"));
        run("tick 40");
        // The banner is gone 50 ticks after play started.
        assertFalse(strings(render()).contains("GO !"));
    }

    @Test
    void shakeFallsOffWithDistanceAndOnlyAStrongerImpulseReplacesARunningOne() {
        shakeFrom(12, 5f, 40); // beyond the radius of 10: nothing
        assertEquals(0f, shake(render()));

        // A full shake of strength 1 over 100 ticks keeps 0.5 after 50 ticks. An impulse of strength 1 sent
        // from 8 blocks away (radius 10) arrives at (0.2)^0.6 = 0.38: it cannot cut the running shake short.
        shakeFrom(0, 1f, 100);
        run("tick 50");
        shakeFrom(8, 1f, 10);
        // Eleven ticks outlast the impulse's 10, so a shake still running means the first one was
        // kept.
        run("tick 11");
        assertTrue(shake(render()) > 0);

        // From 4 blocks away it arrives at (0.6)^0.6 = 0.74 and replaces it: the shake ends with its 10 ticks.
        run("tick 100");
        shakeFrom(0, 1f, 100);
        run("tick 50");
        shakeFrom(4, 1f, 10);
        run("tick 9");
        assertTrue(shake(render()) > 0);
        run("tick 2");
        // The replacing shake ended after its 10 ticks: still running at 9, zero at 11.
        assertEquals(0f, shake(render()));
    }

    @Test
    void weakerImpulseOnlyExtendsARunningShakeToHalfItsOwnDuration() {
        shakeFrom(0, 2f, 10);
        run("tick 2");
        shakeFrom(0, 0.5f, 40); // 0.5 < 2 * 8/10: the shake runs on for 20 ticks, not 40
        run("tick 19");
        assertTrue(shake(render()) > 0);
        run("tick 2");
        // Two ticks plus 19 is still inside 2 + 20; at 23 ticks the shake has stopped.
        assertEquals(0f, shake(render()));
    }

    @Test
    void decalsExpireAfterTheirDurationAndOnlyTheNewest64AreKept() {
        bounceAt(0.5, 3.5);
        // Quads drawn for one decal, the unit for the count check below.
        int one = levelQuads(render());
        assertTrue(one > 0);
        run("tick 31"); // a classic decal lasts 32 ticks
        assertTrue(levelQuads(render()) > 0);
        run("tick 2");
        // Thirty-three ticks after the bounce the decal is gone.
        assertEquals(0, levelQuads(render()));

        bounceAt(0.5, 3.5);
        // Sixty-five decals in all: the one at x 3.5 first, then 64 at x 6.5, so the cap must drop
        // the first.
        for (int i = 0; i < 64; i++) {
            bounceAt(6.5, 3.5);
        }
        Frame f = render();
        assertEquals(64 * one, levelQuads(f));
        assertTrue(vertices(f, "lightning", "debug_quads").stream().allMatch(v -> v.x > 3.5), "the oldest decal went");
    }

    @Test
    void aScoreSeenOutsideLivePlayIsNoGoal() {
        match("IDLE", 3, 0, ""); // logging in after a match: its score is kept
        match("PLAYING", 5, 2, ""); // joining a match under way
        run("tick", "render");
        // No goal text appears, because neither score change came during live play.
        assertFalse(Minecraft.getInstance().lastFrame().strings().stream().anyMatch(s -> s.text().contains("BUT")));
    }
}
