/*
 * Drives whole matches through console lines, as players and an admin would. An admin configures
 * the arena and starts a match, players join, and ticks move the match through LOBBY, PLAYING,
 * GOAL_PAUSE and ENDED and back to IDLE. The helpers inherited from MilaRexCase read the match
 * manager, the live balls and the last match-state tag the client printed, so each check sees the
 * state the previous commands left. Order matters throughout: the arena must be ready and players
 * logged in before start, and joins must come before the ticks that end the lobby.
 */
package com.milarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milarex.entity.MilaRexEntity;
import com.milarex.game.MatchManager;
import com.milarex.game.MatchState;
import com.milarex.game.TeamColor;
import com.milarex.registry.ModEntities;
import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

/** Match control, a whole match, player events. */
class MatchJobsTest extends MilaRexCase {

    /**
     * Reads the overworld's keepInventory rule, which the whole-match test expects to be on during
     * play and off again after the end.
     */
    static boolean keepInventory() {
        return Host.server().overworld().getGameRules().getRule(GameRules.RULE_KEEPINVENTORY).get();
    }

    @Test
    void startRefusesAnUnreadyArenaJoinKeepsTheBalanceStatusAndStop() {
        // The join without a player name runs from the console itself, so it fails because the
        // command needs a player as its source.
        run("login Alice", "login Bob", "login Carol");
        assertTrue(printed(run("Alice /milarex join"), "[Alice] Aucune partie en cours."));
        assertTrue(printed(run("/milarex join"), "(failure) A player is required"));
        // Before "op Alice" the start subcommand is not available to her at all, so the host
        // reports an unknown command rather than a permission message.
        assertTrue(printed(run("Alice /milarex start"), "(failure) Unknown or incomplete command"), "admin only");
        run("op Alice");
        // Each refused start names the first missing piece, in a fixed order: the two team spawns,
        // then the lobby, then the ball spawn, then a goal for each team.
        assertTrue(printed(run("Alice /milarex start"), "Définis les spawns des deux équipes"));
        run("tp Alice 0.5 64 -10.5", "Alice /milarex setspawn red", "tp Alice 0.5 64 10.5", "Alice /milarex setspawn blue");
        assertTrue(printed(run("Alice /milarex start"), "Définis la salle d'attente"));
        run("tp Alice 20.5 64 0.5", "Alice /milarex setspawn lobby");
        assertTrue(printed(run("Alice /milarex start"), "Définis le point d'apparition de la balle"));
        run("tp Alice 0.5 64 0.5", "Alice /milarex setball");
        assertTrue(printed(run("Alice /milarex start"), "Chaque équipe a besoin d'au moins une cage"));
        // A 3x3 red frame at z -20 gives only red a goal, so start is still refused and the state
        // stays IDLE until blue gets a frame too.
        run(frame("red", 'z', -20, -1, 64, 3, 3));
        assertTrue(printed(run("Alice /milarex start"), "Chaque équipe a besoin d'au moins une cage"));
        assertEquals(MatchState.IDLE, match().state());
        run(frame("blue", 'z', 20, -1, 64, 3, 3));
        List<String> out = run("Alice /milarex start");
        // A successful start sends the clickable join line to every online player, including
        // Carol, who has not joined.
        assertTrue(printed(out, "[Carol] Cliquez pour rejoindre : [REJOINDRE]  [ROUGE]  [BLEU]") && printed(out, "Partie lancée"));
        assertEquals(MatchState.LOBBY, match().state());
        assertTrue(printed(run("Alice /milarex start"), "Une partie est déjà en cours."));

        assertTrue(printed(run("Alice /milarex join"), "Tu rejoins la partie, équipe Rouge !"));
        assertTrue(printed(run("Alice /milarex join"), "Tu es déjà dans l'équipe Rouge."));
        // With red at 1 and blue at 0, Bob is refused red and placed in blue, and once Carol also
        // joins blue, Alice may not move to blue.
        assertTrue(printed(run("Bob /milarex join red"), "L'équipe Rouge est déjà la plus nombreuse."));
        assertTrue(printed(run("Bob /milarex join blue"), "Tu rejoins l'équipe Bleue !"));
        run("Carol /milarex join blue");
        assertTrue(printed(run("Alice /milarex join blue"), "L'équipe Bleue est déjà la plus nombreuse."));
        run("Bob /milarex join red"); // red 1, blue 2: a blue player may even it out
        MatchManager mm = match();
        assertEquals(List.of(TeamColor.RED, TeamColor.RED, TeamColor.BLUE),
                List.of(mm.teamOf(player("Alice").getUUID()), mm.teamOf(player("Bob").getUUID()), mm.teamOf(player("Carol").getUUID())));
        assertEquals("milarex_red", player("Bob").getTeam().getName());
        assertEquals(20.5, player("Bob").getX(), "joiners wait in the lobby");
        // The status line reports the state, the score, the lobby's 60-second countdown and the
        // three players who joined.
        assertTrue(printed(run("Bob /milarex status"), "État : LOBBY | Rouge 0 - 0 Bleu | 60 s | joueurs : 3"));

        // Stop is refused to a non-operator in the same way as start.
        assertTrue(printed(run("Bob /milarex stop"), "(failure) Unknown or incomplete command"));
        assertTrue(printed(run("Alice /milarex stop"), "Partie arrêtée."));
        // The test runs one tick after the stop before it checks for IDLE, an empty team for Bob
        // and the idle status message.
        run("tick");
        assertEquals(MatchState.IDLE, mm.state());
        assertNull(player("Bob").getTeam());
        assertTrue(printed(run("/milarex status"), "Aucune partie en cours."));
        assertTrue(printed(run("/milarex stop"), "Aucune partie en cours."));
    }

    /** Waits for play, lets Bob touch the ball first when blue has the kickoff, then Alice sends it into the blue goal. */
    private static List<String> redScores() {
        // Remembers red's score so the wait below ends on exactly one more goal.
        int before = match().score(TeamColor.RED);
        // Play resumes after the lobby or after a goal pause, and 200 ticks bound that wait.
        tickUntil(() -> match().state() == MatchState.PLAYING, 200);
        MilaRexEntity ball = balls().get(0);
        // Target spot two blocks toward -z from the ball, with the feet 1.62 below the ball's
        // centre so the eyes sit at the centre, yaw 0 and pitch 0, looking toward +z and the blue
        // goal at z 20.
        String behind = ball.getX() + " " + (ball.getY() + ball.getBbHeight() / 2 - 1.62) + " " + (ball.getZ() - 2) + " 0 0";
        // When blue has the kickoff, Alice's attack leaves the hit count at 0, so she steps back
        // to the red spawn while Bob strikes once from the same spot and returns to the blue spawn
        // before Alice's scoring strike.
        if (!match().canStrike(player("Alice"))) {
            run("tp Alice " + behind, "attack Alice");
            assertEquals(0, ball.getHits(), "blue has the kickoff");
            run("tp Alice 0.5 64 -10.5", "tp Bob " + behind, "attack Bob", "tp Bob 0.5 64 10.5");
        }
        run("tp Alice " + behind, "attack Alice");
        // Returns the lines printed up to the goal, which carry the match-state tags that callers
        // read, such as the winner.
        List<String> out = tickUntil(() -> match().score(TeamColor.RED) > before, 200);
        assertEquals(before + 1, match().score(TeamColor.RED));
        return out;
    }

    @Test
    void aWholeMatchFromLobbyToVictoryThenATimedOutDrawWithAnarchyBalls() {
        arenaReady();
        // Speed level 2 and jump level 1 set the effects given during play, and Alice joins alone.
        run("login Bob", "Alice /milarex speed 2", "Alice /milarex jump 1", "Alice /milarex start", "Alice /milarex join red");
        // 1300 ticks pass the 60-second lobby, but with one player the lobby stays, and its tag
        // reports waiting for players 1 of 2 with 5 seconds left.
        List<String> out = run("tick 1300");
        assertEquals(MatchState.LOBBY, match().state(), "one player is not enough");
        assertEquals("En attente de joueurs (1/2)", lastMatchTag(out).get("message"));
        assertEquals("5", lastMatchTag(out).get("seconds"));
        // After Bob joins, 99 ticks keep the lobby and the 100th starts play, which is 5 seconds
        // at 20 ticks a second.
        run("Bob /milarex join", "tick 99");
        assertEquals(MatchState.LOBBY, match().state());
        run("tick");
        assertEquals(MatchState.PLAYING, match().state());
        // Play starts with each player moved to a team spawn, and Alice's red spawn is at z -10.5.
        assertEquals(-10.5, player("Alice").getZ(), "kickoff at the team spawn");
        assertEquals(1, balls().size());
        assertTrue(balls().get(0).isMatchBall() && balls().get(0).getVariant() == BallVariant.CLASSIC);
        assertTrue(keepInventory());
        run("tick 20");
        assertTrue(has(player("Alice"), MobEffects.MOVEMENT_SPEED) && has(player("Bob"), MobEffects.JUMP));
        // During play the interaction range rises from the default 3.0 to 5.5, and the end puts it
        // back to 3.0.
        assertEquals(5.5, player("Alice").getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9, "reach 3 + 2.5");

        redScores();
        assertEquals(MatchState.GOAL_PAUSE, match().state());
        // The goal pause lasts 80 ticks counting the goal tick, so 78 more keep GOAL_PAUSE and the
        // next one resumes play with blue, the team that conceded, kicking off.
        assertTrue(printed(run("tick 78"), "message:\"BUT ROUGE\"")); // the goal tick counts as the first of 80
        assertEquals(MatchState.GOAL_PAUSE, match().state());
        out = run("tick");
        assertEquals(MatchState.PLAYING, match().state());
        assertEquals("blue", lastMatchTag(out).get("kickoff"));
        // Goals 2 to 9 bring red to 9, and the tenth, scored in the next line, ends the match with
        // red as the winner.
        for (int goal = 2; goal < 10; goal++) {
            redScores();
        }
        assertEquals("red", lastMatchTag(redScores()).get("winner"));
        assertEquals(MatchState.ENDED, match().state(), "10 goals win at once");
        // Balls may still be exploding at the end, but none is left that is not exploding.
        assertTrue(balls().stream().noneMatch(b -> !b.isExploding()), "match balls are gone");
        assertFalse(keepInventory(), "the rule is restored");
        assertFalse(has(player("Alice"), MobEffects.MOVEMENT_SPEED));
        assertEquals(3.0, player("Alice").getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        // 200 ticks after the end the match is IDLE again, players are back in the lobby and have
        // left their teams.
        run("tick 200");
        assertEquals(MatchState.IDLE, match().state());
        assertEquals(20.5, player("Bob").getX(), "back to the lobby");
        assertNull(player("Alice").getTeam());

        // Anarchy with a random ball variant and five players, joined without a team choice, so
        // the teams fill to 3 and 2.
        run("Alice /milarex anarchy", "Alice /milarex ballvariant random", "login Carol", "login Dave", "login Eve", "Alice /milarex start");
        for (String p : List.of("Alice", "Bob", "Carol", "Dave", "Eve")) {
            run(p + " /milarex join");
        }
        run("tick 1200");
        assertEquals(MatchState.PLAYING, match().state());
        List<MilaRexEntity> balls = balls();
        // With teams of 3 and 2 the match plays two balls, and with the random variant each ball
        // differs from the one before.
        assertEquals(2, balls.size(), "3 against 2 plays with two balls");
        assertNotEquals(balls.get(0).getVariant(), balls.get(1).getVariant(), "random variant changes with each ball");
        // With no goals, 12000 ticks run out the match clock and the result is a draw, announced
        // to every player including Eve.
        out = run("tick 12000");
        assertEquals(MatchState.ENDED, match().state());
        assertTrue(printed(out, "[Eve] Match nul !"));
        assertEquals("draw", lastMatchTag(out).get("winner"));
    }

    @Test
    void loginLogoutRespawnAndDimensionChangeDuringAMatch() {
        arenaReady();
        // 1200 ticks run through the 60-second lobby at 20 ticks a second, so play is under way.
        run("login Bob", "Alice /milarex start", "Alice /milarex join red", "Bob /milarex join", "tick 1200");
        assertEquals(MatchState.PLAYING, match().state());
        // A player who logs in mid-match receives the arena goal sync, a notice that a match is on
        // and the clickable join line.
        List<String> out = run("login Carol");
        assertTrue(printed(out, "[net] milarex:arena_sync to Carol") && printed(out, "[Carol] Une partie de Rocket Ball est en cours !")
                && printed(out, "[Carol] Cliquez pour rejoindre"));

        // Logging out lowers the player count to 1, but the team is kept, so Bob is blue again
        // when he logs back in.
        run("logout Bob");
        assertTrue(printed(run("Alice /milarex status"), "joueurs : 1"));
        run("login Bob");
        assertEquals("milarex_blue", player("Bob").getTeam().getName(), "a returning player keeps the team");
        assertTrue(printed(run("Alice /milarex status"), "joueurs : 2"));

        // Alice is moved away from her spawn before respawning, so landing at z -10.5 shows the
        // respawn uses the team spawn.
        run("tp Alice 5 64 5", "respawn Alice", "tick");
        assertEquals(-10.5, player("Alice").getZ(), "respawn at the team spawn");

        // Goals are synced per dimension: in another dimension the client receives an empty goal
        // list, and back in the overworld the red goal again.
        assertTrue(printed(run("dimension Alice other"), "[client] ArenaSyncPayload[data={goals:[]}]"));
        assertTrue(printed(run("dimension Alice overworld"), "[client] ArenaSyncPayload[data={goals:[{team:\"red\""));
    }

    /** Arena ready, Alice red and Bob blue, play under way with a ball of the variant. */
    static void playing(String variant) {
        // 1201 ticks run past the 1200-tick lobby, so play has begun when the method returns.
        arenaReady();
        run("login Bob", "Alice /milarex ballvariant " + variant, "Alice /milarex start", "Alice /milarex join red",
                "Bob /milarex join blue", "tick 1201");
    }

    @Test
    void aVoidBallScoringMovesNoOneAStrikeSyncsTheStrikerAsPossessionAndASavedBallStaysAMatchBall() {
        playing("void");
        MilaRexEntity ball = balls().get(0);
        // Saves the live ball to NBT and loads it into a new entity, to show the match-ball flag
        // survives saving.
        MilaRexEntity reloaded = new MilaRexEntity(ModEntities.ROCKET_BALL.get(), ball.level());
        reloaded.load(ball.saveWithoutId(new CompoundTag()));
        assertTrue(reloaded.isMatchBall());
        // Bob stands under the ball's height just behind it, and his strike makes the tag report
        // blue possession.
        run("tp Bob 0.5 " + (ball.getY() - 1.0) + " -1.5 0 0");
        assertEquals("blue", lastMatchTag(run("attack Bob")).get("possession"));
        // Alice is moved near the red goal, and the ball is set at z -18.5 moving 0.6 blocks a
        // tick toward -z, so it reaches the red goal plane at z -19.5 within two ticks and blue
        // scores.
        run("tp Alice 3.5 64 -17");
        ball.setPos(0.5, 66.5 - ball.getBbHeight() / 2, -18.5);
        ball.setDeltaMovement(new net.minecraft.world.phys.Vec3(0, 0, -0.6));
        run("tick 5");
        assertEquals(1, match().score(TeamColor.BLUE));
        net.minecraft.world.phys.Vec3 before = player("Alice").position();
        // A scoring void ball moves no one: Alice's position stays unchanged, to within 1e-6, over
        // the 40 ticks after the goal.
        run("tick 40");
        assertEquals(0.0, player("Alice").position().distanceTo(before), 1e-6);
    }
}
