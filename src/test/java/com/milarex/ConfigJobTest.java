/*
 * Checks the bounds the config command enforces (damage at most 10, overcharge at least 2). It
 * also checks that accepted values reach the saved file under their long key names, and that a
 * throw and strikes made before any restart already follow them.
 */
package com.milarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import com.milarex.entity.MilaRexEntity;
import host.Host;
import org.junit.jupiter.api.Test;

/** The ball config is shown and set by command, saved to its file, read back on the next start and used at once. */
class ConfigJobTest extends MilaRexCase {

    @Test
    void configShowsSetsSavesReloadsAndChangesTheBallAtOnce() throws IOException {
        run("login Alice", "op Alice");
        List<String> out = run("Alice /milarex config");
        assertTrue(printed(out, "speedgain  x1.0") && printed(out, "overcharge 16 coups"));
        // A rejected value prints the argument's bound message and changes nothing.
        assertTrue(printed(run("Alice /milarex config damage 12"), "(failure) Double must not be more than 10.0, found 12.0"));
        assertTrue(printed(run("Alice /milarex config overcharge 1"), "(failure) Integer must not be less than 2, found 1"));
        assertTrue(printed(run("Alice /milarex config speedgain 0.5"), "speedgain = x0.5 (sauvegardé"));
        run("Alice /milarex config basespeed 2", "Alice /milarex config overcharge 2");

        // Untouched options are written too, as damageMultiplier = 1.0 shows.
        String file = Files.readString(gameDir.resolve("config/milarex-common.toml"));
        assertTrue(file.contains("speedGainMultiplier = 0.5") && file.contains("baseSpeedMultiplier = 2.0")
                && file.contains("overchargeHits = 2") && file.contains("damageMultiplier = 1.0"), file);

        run("give Alice milarex:rocket_ball", "tp Alice 0.5 64 0.5 0 0", "use Alice");
        MilaRexEntity ball = newest();
        assertEquals(1.8, ball.getDeltaMovement().z, 1e-9); // throw 0.9 x base 2
        run("attack Alice");
        assertEquals(1.17, ball.getDeltaMovement().z, 1e-9); // 0.55 x 2 + 0.14 x 0.5
        run("attack Alice");
        // With overcharge at 2, the second strike is the overcharging one.
        assertTrue(ball.isOvercharged(), "overcharged at the configured 2 hits");

        Host.stop();
        Host.start(gameDir);
        // Run from the console, since showing the config needs no player.
        out = run("/milarex config");
        assertTrue(printed(out, "speedgain  x0.5") && printed(out, "basespeed  x2.0") && printed(out, "overcharge 2 coups"));
    }
}
