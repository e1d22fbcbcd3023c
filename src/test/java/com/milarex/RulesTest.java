/*
 * Tests the rules the match and the balls rest on, one method for each group: ball tuning numbers,
 * goal geometry, goal detection from placed blocks, arena saving and loading, the bounce effect
 * payload and the match-state tag. Most checks call static or value-type code directly; only the
 * detector and the match-state tests use the running server's overworld and console. The detector
 * test places frames at separate coordinates in one level, so each case reads only its own blocks.
 */
package com.milarex;

import static com.milarex.BallTuning.damage;
import static com.milarex.BallTuning.energySpeed;
import static com.milarex.BallTuning.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.milarex.game.ArenaData;
import com.milarex.game.Goal;
import com.milarex.game.GoalDetector;
import com.milarex.game.MatchState;
import com.milarex.game.TeamColor;
import com.milarex.network.BounceFxPayload;
import com.milarex.registry.ModBlocks;
import host.Host;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, one method per group. */
class RulesTest extends MilaRexCase {

    @Test
    void ballTuningSpeedDamageCapsOverchargeAndPower() {
        // 0 hits give speed 0.55 and 5 hits give 1.25, and the speed stays at 2.4 from 14 hits
        // until the ball is overcharged past 15.
        assertEquals(0.55, energySpeed(0), 1e-9);
        assertEquals(1.25, energySpeed(5), 1e-9);
        assertEquals(14, BallTuning.hitsForMax());
        assertEquals(2.4, energySpeed(15), 1e-9); // capped from 14 hits until overcharge
        assertFalse(BallTuning.isOvercharged(15));
        assertTrue(BallTuning.isOvercharged(16));
        assertEquals(2.5, energySpeed(16), 1e-9); // gentle ramp past the cap...
        assertEquals(2.8, energySpeed(40), 1e-9); // ...up to the overcharge cap

        // Damage at 10 hits has a base of 17, scaled by speed between half (8.5 at speed 0) and
        // 1.25 times (21.25 at any high speed).
        assertEquals(17f, damage(10, energySpeed(10)), 1e-4);
        assertEquals(8.5f, damage(10, 0), 1e-4); // a slow ball still deals half
        assertEquals(21.25f, damage(10, 99), 1e-4); // a fast one at most 1.25x
        assertEquals(24f, damage(15, energySpeed(15)), 1e-4); // 24.5 cut to the normal cap
        assertEquals(40f, damage(16, energySpeed(16)), 1e-4); // 26 x 1.6 cut to the overcharge cap

        // The power values fit hits divided by 14 and capped at 1 (7 gives 0.5, 15 gives 1), with
        // 1.6 once the ball is overcharged.
        assertEquals(0f, power(0));
        assertEquals(0.5f, power(7), 1e-6);
        assertEquals(1f, power(15), 1e-6);
        assertEquals(1.6f, power(16), 1e-6);
    }

    @Test
    void goalCrossesOverlapsAndTellsFrameFromInterior() {
        // The interior blocks span x 0..2 and y 65..66 in the block plane z 5, so the opening runs
        // x 0..3, y 65..67, and its center is (1.5, 66, 5.5).
        Goal g = new Goal(TeamColor.RED, Direction.Axis.Z, 5, 0, 2, 65, 66); // opening x 0..3, y 65..67 at z 5.5
        assertEquals(new Vec3(1.5, 66, 5.5), g.center());
        // A move counts when its segment reaches the plane z 5.5 inside the opening, in either
        // direction, and x 3.1 misses the opening unless a margin of 0.2 stretches it to 3.2.
        assertTrue(g.crosses(new Vec3(1.5, 66, 4), new Vec3(1.5, 66, 7), 0));
        assertTrue(g.crosses(new Vec3(1.5, 66, 7), new Vec3(1.5, 66, 4), 0));
        assertTrue(g.crosses(new Vec3(1.5, 66, 4), new Vec3(1.5, 66, 5.5), 0), "reaching the plane counts");
        assertFalse(g.crosses(new Vec3(1.5, 66, 4), new Vec3(1.5, 66, 5.4), 0));
        assertFalse(g.crosses(new Vec3(1, 66, 5.5), new Vec3(2, 66, 5.5), 0), "moving within the plane");
        assertFalse(g.crosses(new Vec3(3.1, 66, 4), new Vec3(3.1, 66, 7), 0));
        assertTrue(g.crosses(new Vec3(3.1, 66, 4), new Vec3(3.1, 66, 7), 0.2), "the margin widens the opening");
        assertFalse(g.crosses(new Vec3(1.5, 64.5, 4), new Vec3(1.5, 64.5, 7), 0));

        // The frame is one block outside the interior (x -1..3), so an interior at x 3..5 enters
        // this frame, while an interior at 4..6 only shares the frame column x 3.
        assertTrue(g.overlaps(new Goal(TeamColor.BLUE, Direction.Axis.Z, 5, 3, 5, 65, 66)), "interior reaches the frame");
        assertFalse(g.overlaps(new Goal(TeamColor.BLUE, Direction.Axis.Z, 5, 4, 6, 65, 66)), "only a frame column shared");
        assertFalse(g.overlaps(new Goal(TeamColor.RED, Direction.Axis.Z, 6, 0, 2, 65, 66)));
        assertFalse(g.overlaps(new Goal(TeamColor.RED, Direction.Axis.X, 5, 0, 2, 65, 66)));

        // A corner (-1, 64) and a side block (3, 66) are frame, (1, 65) is interior, and x 4 lies
        // outside both.
        assertTrue(g.frameContains(new BlockPos(-1, 64, 5)));
        assertTrue(g.frameContains(new BlockPos(3, 66, 5)));
        assertFalse(g.frameContains(new BlockPos(1, 65, 5)));
        assertTrue(g.interiorContains(new BlockPos(1, 65, 5)));
        assertFalse(g.frameContains(new BlockPos(-1, 64, 6)) || g.interiorContains(new BlockPos(1, 65, 6)), "another plane");
        assertFalse(g.frameContains(new BlockPos(4, 65, 5)));
        // A goal saved to NBT and loaded back equals the original.
        assertEquals(g, Goal.load(g.save()));
    }

    /** Sets team blocks (without the placing player, so nothing registers) on the border of a rectangle. */
    private static void border(ServerLevel level, boolean red, Direction.Axis axis, int plane, int u0, int v0, int w, int h) {
        // Visits every cell of the w by h rectangle but sets only the cells on its edges, leaving
        // the inside as it was.
        for (int u = u0; u < u0 + w; u++) {
            for (int v = v0; v < v0 + h; v++) {
                if (u == u0 || v == v0 || u == u0 + w - 1 || v == v0 + h - 1) {
                    // Goal.pos maps the axis, plane and the two in-plane coordinates to a block
                    // position, and flag 3 sets the block with neighbour and client updates.
                    level.setBlock(Goal.pos(axis, plane, u, v), (red ? ModBlocks.TEAM_BLOCK_RED : ModBlocks.TEAM_BLOCK_BLUE).get().defaultBlockState(), 3);
                }
            }
        }
    }

    @Test
    void goalDetectorNeedsAClosedFrameOfOneTeamAroundAirWithinTheMaximum() {
        ServerLevel level = Host.server().overworld();
        // A 3x3 red border at z 5 from (0, 64) leaves the single interior block (1, 65), which
        // becomes a goal whose u and v ranges are both one block wide.
        border(level, true, Direction.Axis.Z, 5, 0, 64, 3, 3);
        Goal small = new Goal(TeamColor.RED, Direction.Axis.Z, 5, 1, 1, 65, 65);
        assertEquals(small, GoalDetector.detect(level, new BlockPos(0, 64, 5), TeamColor.RED));
        assertEquals(small, GoalDetector.detect(level, new BlockPos(1, 66, 5), TeamColor.RED), "from any frame block");
        assertNull(GoalDetector.detect(level, new BlockPos(0, 64, 5), TeamColor.BLUE));

        // Removing one frame block opens the frame, putting a blue block in the gap keeps it
        // broken, and after the gap is filled red, a red block in the interior fails because the
        // opening must be air.
        level.removeBlock(new BlockPos(2, 66, 5), false);
        assertNull(GoalDetector.detect(level, new BlockPos(0, 64, 5), TeamColor.RED), "open frame");
        border(level, false, Direction.Axis.Z, 5, 2, 66, 1, 1);
        assertNull(GoalDetector.detect(level, new BlockPos(0, 64, 5), TeamColor.RED), "a blue block breaks a red frame");
        border(level, true, Direction.Axis.Z, 5, 2, 66, 1, 1);
        border(level, true, Direction.Axis.Z, 5, 1, 65, 1, 1);
        assertNull(GoalDetector.detect(level, new BlockPos(0, 64, 5), TeamColor.RED), "the opening must be air");

        // On the X axis u is y and v is z: a 5 by 4 border from (64, 0) at x 10 gives interior y
        // 65..67 and z 1..2, found from the edge block at z 3.
        border(level, false, Direction.Axis.X, 10, 64, 0, 5, 4);
        assertEquals(new Goal(TeamColor.BLUE, Direction.Axis.X, 10, 65, 67, 1, 2), GoalDetector.detect(level, new BlockPos(10, 66, 3), TeamColor.BLUE));
        // A 40x40 border leaves a 38x38 interior, which is accepted, while a 41x41 border leaves
        // 39x39, which is refused whichever frame block the search starts from, including the far
        // corner at (120, 140).
        border(level, true, Direction.Axis.Y, 64, 20, 20, 40, 40);
        assertEquals(new Goal(TeamColor.RED, Direction.Axis.Y, 64, 21, 58, 21, 58), GoalDetector.detect(level, new BlockPos(20, 64, 20), TeamColor.RED));
        border(level, true, Direction.Axis.Y, 64, 100, 100, 41, 41);
        assertNull(GoalDetector.detect(level, new BlockPos(100, 64, 100), TeamColor.RED), "oversize");
        assertNull(GoalDetector.detect(level, new BlockPos(120, 64, 140), TeamColor.RED), "oversize, from the far side");
    }

    @Test
    void arenaDataSavesAndLoadsEverythingAndReadsTheOldSingleSpawnKey() {
        ArenaData a = new ArenaData();
        Goal red = new Goal(TeamColor.RED, Direction.Axis.Z, -20, -1, 1, 65, 66);
        // The second red goal's interior x -1..1 covers the first one's x 0 in the same plane, so
        // adding it replaces the first.
        a.addGoal(new Goal(TeamColor.RED, Direction.Axis.Z, -20, 0, 0, 65, 65));
        a.addGoal(red); // replaces the overlapping one
        a.addGoal(new Goal(TeamColor.BLUE, Direction.Axis.X, 20, 65, 66, -1, 1));
        ArenaData.SpawnPoint r1 = new ArenaData.SpawnPoint(1, 64, -10, 0), r2 = new ArenaData.SpawnPoint(2, 64, -10, 15);
        a.addSpawn(TeamColor.RED, r1);
        a.addSpawn(TeamColor.RED, r2);
        a.addSpawn(TeamColor.BLUE, new ArenaData.SpawnPoint(1, 64, 10, 180));
        a.setLobby(new ArenaData.SpawnPoint(20, 64, 0, 90));
        a.setBallSpawn(new ArenaData.SpawnPoint(0.5, 65, 0.5, 0));
        a.setBallVariant(BallVariant.PHOENIX);
        a.setRandomBall(true);
        a.setAnarchy(true);
        // A speed level of 7 comes back as 5 and a jump level of -1 as 0.
        a.setSpeedLevel(7);
        a.setJumpLevel(-1);

        // Round trip through save and load, with null passed where a registry lookup could go.
        ArenaData b = ArenaData.load(a.save(new CompoundTag(), null), null);
        assertEquals(a.goals(), b.goals());
        // Both red spawns come back in the order they were added.
        assertEquals(List.of(r1, r2), b.spawns(TeamColor.RED));
        assertEquals(a.spawns(TeamColor.BLUE), b.spawns(TeamColor.BLUE));
        assertEquals(a.lobby(), b.lobby());
        assertEquals(a.ballSpawn(), b.ballSpawn());
        assertEquals(BallVariant.PHOENIX, b.ballVariant());
        assertTrue(b.randomBall() && b.anarchy());
        assertEquals(5, b.speedLevel());
        assertEquals(0, b.jumpLevel());
        // The goal-only form used for client sync round-trips as well.
        assertEquals(a.goals(), ArenaData.loadGoals(a.saveGoalsForSync()));

        // A tag in the older layout: one compound under "spawn_red" instead of a list, plus a goal
        // list with one valid goal and one whose team is "green".
        CompoundTag old = new CompoundTag();
        CompoundTag single = new CompoundTag();
        single.putDouble("x", 7);
        single.putDouble("y", 64);
        single.putDouble("z", 7);
        single.putFloat("yaw", 45);
        old.put("spawn_red", single);
        ListTag list = new ListTag();
        list.add(red.save());
        CompoundTag bad = red.save();
        bad.putString("team", "green");
        list.add(bad);
        old.put("goals", list);
        ArenaData c = ArenaData.load(old, null);
        // The single spawn becomes a one-entry red list, and missing keys fall back to speed level
        // 2 and the CLASSIC variant.
        assertEquals(List.of(new ArenaData.SpawnPoint(7, 64, 7, 45)), c.spawns(TeamColor.RED));
        assertEquals(List.of(red), c.goals(), "an unknown team is skipped");
        assertEquals(2, c.speedLevel(), "missing speed keeps the default");
        assertEquals(BallVariant.CLASSIC, c.ballVariant());
    }

    @Test
    void bounceFxPayloadPacksFaceVariantAndScaleAndSurvivesItsCodec() {
        // Every face and every variant survive packing, and a scale of 2.5 (40 sixteenths) comes
        // back exactly.
        for (Direction face : Direction.values()) {
            for (BallVariant v : BallVariant.values()) {
                BounceFxPayload p = BounceFxPayload.of(1, 2, 3, face, v, 0.7f, 2.5f, 0.3f);
                assertEquals(face, p.face());
                assertEquals(v, p.variant());
                assertEquals(2.5f, p.scale());
            }
        }
        // The scale is held to sixteenths between 1/16 and 255/16, so 0.001 rises to 1/16 and 100
        // falls to 255/16.
        assertEquals(1 / 16f, BounceFxPayload.of(0, 0, 0, Direction.UP, BallVariant.VOID, 0, 0.001f, 0).scale());
        assertEquals(255 / 16f, BounceFxPayload.of(0, 0, 0, Direction.UP, BallVariant.VOID, 0, 100f, 0).scale());
        BounceFxPayload p = BounceFxPayload.of(-6.88, 64, 10.6, Direction.WEST, BallVariant.FROST, 1.3f, 2.4f, 0.16f);
        ByteBuf buf = Unpooled.buffer();
        // The stream codec round-trips the payload and reads back every byte it wrote, leaving
        // none unread.
        BounceFxPayload.STREAM_CODEC.encode(buf, p);
        assertEquals(p, BounceFxPayload.STREAM_CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void theMatchStateTagCarriesWhatTheClientReads() {
        arenaReady();
        // Reads the whole transcript, so it finds the IDLE tag the client received when Alice
        // logged in during arenaReady.
        Map<String, String> idle = lastMatchTag(Host.transcript()); // sent to Alice at login
        assertEquals("IDLE", idle.get("state"));
        // These are all the fields the tag carries, so adding or removing one must be mirrored in
        // this set.
        assertEquals(Set.of("state", "red", "blue", "seconds", "message", "team", "kickoff", "flash", "possession", "winner",
                "ball", "randomBall", "anarchy", "balls"), idle.keySet());
        run("login Bob", "Alice /milarex start");
        // Alice joins first and lands in red, and the tag the local client received shows her team
        // and the 60-second lobby.
        Map<String, String> lobby = lastMatchTag(run("Alice /milarex join", "Bob /milarex join"));
        assertEquals("LOBBY", lobby.get("state"));
        assertEquals("red", lobby.get("team"), "the team of the receiving player");
        assertEquals("60", lobby.get("seconds"));
        // After the 1200-tick lobby the tag shows play with 600 seconds on the clock, the classic
        // variant and one ball.
        Map<String, String> play = lastMatchTag(run("tick 1200"));
        assertEquals(List.of("PLAYING", "600", "C'est parti !", "CLASSIC", "1"),
                List.of(play.get("state"), play.get("seconds"), play.get("message"), play.get("ball"), play.get("balls")));
        // Alice stands near the ball at z -2, facing +z, and strikes it.
        run("tp Alice 0.5 64 -2 0 0", "attack Alice");
        Map<String, String> struck = lastMatchTag(run("tick 20"));
        assertEquals("red", struck.get("possession"), "the last hitter's team has the ball");
        // A stop from the console ends the match with an empty winner and 0 seconds, which is
        // different from a draw.
        Map<String, String> stopped = lastMatchTag(run("/milarex stop"));
        assertEquals(List.of("ENDED", "Partie arrêtée", "", "0"),
                List.of(stopped.get("state"), stopped.get("message"), stopped.get("winner"), stopped.get("seconds")), "an abort is no draw");
        // Every tag collected above must name a known state and ball variant, and its team,
        // kickoff and possession fields must be empty or a known team key.
        for (Map<String, String> t : List.of(idle, lobby, play, struck, stopped)) {
            MatchState.valueOf(t.get("state"));
            BallVariant.valueOf(t.get("ball"));
            for (String key : List.of("team", "kickoff", "possession")) {
                assertTrue(t.get(key).isEmpty() || TeamColor.byKey(t.get(key)) != null, key);
            }
        }
    }
}
