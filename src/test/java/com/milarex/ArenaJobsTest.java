/*
 * Integration tests that drive a running game through text commands with run, then check the
 * printed lines and the stored ArenaData from arena(). Commands prefixed by a player name run as
 * that player; the others run from the console. Admin subcommands only work after the op step.
 * Goal frames are built with frame, and breaking one of their blocks removes a goal. The last test
 * restarts the host on the same game directory to show that everything is persisted.
 */
package com.milarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milarex.block.TeamBlock;
import com.milarex.game.ArenaData;
import com.milarex.game.Goal;
import com.milarex.game.TeamColor;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** Goal frames, arena points, match settings, the goal list, persistence. */
class ArenaJobsTest extends MilaRexCase {

    @Test
    void closedFramesOfTeamBlocksRegisterGoalsInEachPlaneAndBreakingOneRemovesIt() {
        run("login Alice");
        // A 3 by 3 frame on plane z=5 starting at u=0, v=64 leaves a single hollow cell, so the
        // synced goal is minU=maxU=1 and minV=maxV=65. The goal is the interior, two smaller than
        // the frame in each direction.
        List<String> out = run(frame("red", 'z', 5, 0, 64, 3, 3));
        assertTrue(printed(out, "[Alice] Cage rouge détectée : 1x1 (1 cage(s) pour cette équipe)"));
        assertTrue(printed(out, "[client] ArenaSyncPayload[data={goals:[{team:\"red\",axis:\"z\",plane:5,minU:1,maxU:1,minV:65,maxV:65}]}]"));
        // 5 by 4 gives a 3x2 goal and 40 by 40 gives 38x38, while 41 by 41 prints no detection
        // line at all.
        assertTrue(printed(run(frame("blue", 'x', 10, 64, 0, 5, 4)), "Cage bleue détectée : 3x2"));
        assertTrue(printed(run(frame("red", 'y', 64, 20, 20, 40, 40)), "Cage rouge détectée : 38x38 (2 cage(s)"));
        assertFalse(printed(run(frame("red", 'y', 64, 100, 100, 41, 41)), "détectée"), "41 blocks is past the maximum");
        // Goals are kept in the order their frames closed, and each normal is the axis the frame
        // was built across.
        assertEquals(List.of(Direction.Axis.Z, Direction.Axis.X, Direction.Axis.Y), arena().goals().stream().map(Goal::normal).toList());

        // Block (1, 66, 5) is the middle of the first frame's top edge, so breaking it opens that
        // frame and drops only its goal.
        out = run("break Alice 1 66 5");
        assertEquals(2, arena().goals().size());
        assertTrue(printed(out, "[client] ArenaSyncPayload") && !printed(out, "plane:5,"), "clients learn the goal is gone");
    }

    @Test
    void arenaPointsAreSetListedDeletedAndTeleportedTo() {
        run("login Alice", "login Bob");
        // A non-op gets the generic unknown-command failure, so the subcommand is hidden from
        // them. From the console the command exists but needs a player.
        assertTrue(printed(run("Bob /milarex setspawn red"), "(failure) Unknown or incomplete command"), "admin only");
        assertTrue(printed(run("/milarex setspawn red"), "(failure) A player is required"));
        run("op Alice", "tp Alice 10.5 64 0.5 45 0", "Alice /milarex setspawn red", "tp Alice 12.5 64 0.5 90 0",
                "Alice /milarex setspawn red", "tp Alice -10.5 64 0.5 -90 0", "Alice /milarex setspawn blue",
                "tp Alice 0.5 64 -10.5 0 0", "Alice /milarex setspawn lobby", "tp Alice 3.5 64 3.5", "Alice /milarex setball");
        ArenaData a = arena();
        assertEquals(2, a.spawns(TeamColor.RED).size());
        assertEquals(1, a.spawns(TeamColor.BLUE).size());
        assertEquals(new ArenaData.SpawnPoint(0.5, 64, -10.5, 0), a.lobby());
        // The ball point is stored one block above the player's feet (64 becomes 65) and with yaw
        // 0, whatever way the player faced.
        assertEquals(new ArenaData.SpawnPoint(3.5, 65, 3.5, 0), a.ballSpawn());
        List<String> out = run("Alice /milarex spawns");
        assertTrue(printed(out, "Rouge #2  12.5 64.0 0.5") && printed(out, "Bleue #1  -10.5 64.0 0.5")
                && printed(out, "Salle d'attente  0.5 64.0 -10.5") && printed(out, "Point de balle  3.5 65.0 3.5"));

        // Indexes are 1-based; one past the list fails and leaves it unchanged.
        assertTrue(printed(run("Alice /milarex delspawn red 9"), "(failure) Pas de spawn Rouge #9."));
        assertEquals(2, a.spawns(TeamColor.RED).size());
        // Removing #1 shifts the old #2 (12.5 64 0.5) down to #1, which tpspawn red 1 then reaches
        // with its yaw 90.
        assertTrue(printed(run("Alice /milarex delspawn red 1"), "Rouge #1  12.5 64.0 0.5"), "the list is renumbered");
        assertEquals(1, a.spawns(TeamColor.RED).size());

        run("Alice /milarex tpspawn red 1");
        assertEquals(12.5, player("Alice").getX());
        assertEquals(90, player("Alice").getYRot());
        assertTrue(printed(run("Alice /milarex tpspawn blue 3"), "(failure) Pas de spawn Bleue #3."));
        run("Alice /milarex tpspawn lobby");
        assertEquals(-10.5, player("Alice").getZ());
        run("Alice /milarex tpspawn ball");
        assertEquals(65, player("Alice").getY());
    }

    @Test
    void matchSettingsSetTheVariantRandomSpeedJumpAndAnarchy() {
        run("login Alice", "op Alice");
        // An unknown name fails and prints the choices; matching ignores case, as "Meteor" shows.
        assertTrue(printed(run("Alice /milarex ballvariant foo"), "Variante inconnue. Choix : random classic meteor tempest void frost phoenix"));
        run("Alice /milarex ballvariant Meteor");
        assertEquals(BallVariant.METEOR, arena().ballVariant());
        run("Alice /milarex ballvariant random");
        assertTrue(arena().randomBall());
        run("Alice /milarex ballvariant frost");
        assertFalse(arena().randomBall(), "a fixed variant ends random mode");
        assertEquals(BallVariant.FROST, arena().ballVariant());

        // The argument itself is capped at 5, so the rejected value leaves the level at its
        // earlier 2.
        assertTrue(printed(run("Alice /milarex speed 7"), "(failure) Integer must not be more than 5, found 7"));
        assertEquals(2, arena().speedLevel());
        run("Alice /milarex speed 0", "Alice /milarex jump 3");
        assertEquals(0, arena().speedLevel());
        assertEquals(3, arena().jumpLevel());
        assertTrue(printed(run("Alice /milarex anarchy"), "Mode ANARCHIE activé"));
        assertTrue(arena().anarchy());
        // Both spellings reach one toggle, so the second call switches anarchy back off.
        assertTrue(printed(run("Alice /milarex anarchie"), "Mode anarchie désactivé"));
        assertFalse(arena().anarchy());
    }

    @Test
    void goalsAreListedAndClearedWhileTheBlocksStay() {
        run("login Alice", "login Bob");
        run(frame("blue", 'z', 5, 0, 64, 3, 3));
        // Listing needs no op. The centre 1.5 65.5 5.5 is the middle of the hollow block (1, 65)
        // on plane z=5.
        assertTrue(printed(run("Bob /milarex goals"), "[Bob] Cage Bleue 1x1 au centre 1.5 65.5 5.5"));
        assertTrue(printed(run("Alice /milarex cleargoals"), "(failure) Unknown or incomplete command"));
        List<String> out = run("op Alice", "Alice /milarex cleargoals");
        assertTrue(printed(out, "[client] ArenaSyncPayload[data={goals:[]}]"));
        assertTrue(arena().goals().isEmpty());
        assertTrue(Host.server().overworld().getBlockState(new BlockPos(1, 66, 5)).getBlock() instanceof TeamBlock);
        assertTrue(printed(run("Alice /milarex goals"), "Aucune cage détectée dans ce monde."));
    }

    @Test
    void theArenaSurvivesStopAndANewStart() {
        run("login Alice", "op Alice", "tp Alice 0.5 64 -10.5 30 0", "Alice /milarex setspawn red", "Alice /milarex setspawn blue",
                "Alice /milarex setspawn lobby", "Alice /milarex setball", "Alice /milarex ballvariant void",
                "Alice /milarex speed 4", "Alice /milarex jump 1", "Alice /milarex anarchy");
        run(frame("red", 'z', 5, 0, 64, 3, 3));
        // Restarting on the same directory drops online players, so nothing is synced until a
        // player logs in again.
        Host.stop();
        Host.start(gameDir);
        assertNull(player("Alice"));
        List<String> out = run("login Alice");
        assertTrue(printed(out, "[client] ArenaSyncPayload[data={goals:[{team:\"red\",axis:\"z\",plane:5"), "goals are back and synced");
        ArenaData a = arena();
        // The red spawn keeps yaw 30, while the ball point set from that same spot has yaw 0 and y
        // 65.
        assertEquals(List.of(new ArenaData.SpawnPoint(0.5, 64, -10.5, 30)), a.spawns(TeamColor.RED));
        assertEquals(1, a.spawns(TeamColor.BLUE).size());
        assertEquals(new ArenaData.SpawnPoint(0.5, 65, -10.5, 0), a.ballSpawn());
        assertEquals(30, a.lobby().yaw());
        assertEquals(BallVariant.VOID, a.ballVariant());
        assertEquals(4, a.speedLevel());
        assertEquals(1, a.jumpLevel());
        assertTrue(a.anarchy());
        // Breaking that frame block after the restart still removes the goal, so the blocks were
        // saved with the world.
        assertTrue(printed(run("break Alice 1 66 5"), "goals:[]"), "the frame blocks were kept too");
    }
}
