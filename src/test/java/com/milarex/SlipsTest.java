package com.milarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milarex.client.ArenaClient;
import com.milarex.entity.MilaRexEntity;
import com.milarex.network.MatchStatePayload;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SlipsTest extends HostCase {

    static MilaRexEntity ball() {
        return (MilaRexEntity) Host.server().overworld().getAllEntities().stream()
                .filter(e -> e instanceof MilaRexEntity).findFirst().orElse(null);
    }

    static void arenaAndMatch(String variant) {
        run("login Alice", "op Alice", "login Bob",
                "tp Alice 0.5 64 -10", "Alice /milarex setspawn red",
                "tp Alice 0.5 64 10 180 0", "Alice /milarex setspawn blue",
                "tp Alice 20.5 64 0.5", "Alice /milarex setspawn lobby",
                "tp Alice 0.5 65 0.5", "Alice /milarex setball",
                "Alice /milarex ballvariant " + variant);
        for (String z : new String[] {"-15", "15"}) {
            String block = z.equals("-15") ? "milarex:team_block_red" : "milarex:team_block_blue";
            for (String xy : new String[] {"-1 64", "0 64", "1 64", "-1 65", "1 65", "-1 66", "0 66", "1 66"}) {
                String[] p = xy.split(" ");
                run("place Alice " + block + " " + p[0] + " " + p[1] + " " + z);
            }
        }
        run("Alice /milarex start", "Alice /milarex join red", "Bob /milarex join blue", "tick 1201");
    }

    @Test
    void voidGoalExplosionMovesNoOne() {
        arenaAndMatch("void");
        MilaRexEntity ball = ball();
        run("tp Alice 3.5 64 -12");
        ball.setPos(0.5, 65.5 - ball.getBbHeight() / 2, -13.5);
        ball.setDeltaMovement(new Vec3(0, 0, -0.6));
        run("tick 5");
        assertTrue(printed(Host.transcript(), "BUT "), "goal scored");
        Vec3 before = player("Alice").position();
        run("tick 40");
        assertEquals(0.0, player("Alice").position().distanceTo(before), 1e-6);
    }

    @Test
    void strikeSyncReportsTheStrikerAsPossession() {
        arenaAndMatch("classic");
        MilaRexEntity ball = ball();
        run("tp Bob 0.5 " + (ball.getY() - 1.0) + " -1.5 0 0");
        List<String> out = run("attack Bob");
        assertTrue(printed(out, "possession:\"blue\""), String.join("\n", out));
    }

    @Test
    void frostWaveChillsPlayersBesideTheVictim() {
        run("login Alice", "login Bob", "login Carol", "give Alice milarex:frost_ball",
                "tp Alice 0.5 64 0.5 0 0", "tp Bob 0.5 64 7.5", "tp Carol 1.7 64 7.5", "use Alice");
        for (int i = 0; i < 200 && player("Bob").getHealth() >= 20 && player("Carol").getHealth() >= 20; i++) {
            run("tick");
        }
        for (ServerPlayer p : List.of(player("Bob"), player("Carol"))) {
            assertTrue(p.getTicksFrozen() > 0, p.getScoreboardName() + " frozen");
            assertTrue(p.getActiveEffects().toString().contains("slow"), p.getScoreboardName() + " slowed");
        }
    }

    @Test
    void clientFollowsTheMeteorDive() {
        run("login Alice", "login Bob", "give Alice milarex:meteor_ball", "tp Alice 0.5 64 0.5 180 0", "tp Bob 0.5 64 12.5", "use Alice");
        MilaRexEntity ball = ball();
        for (int i = 0; i < 400 && ball.getState() != MilaRexEntity.STATE_DIVE; i++) {
            run("tick");
        }
        assertEquals(MilaRexEntity.STATE_DIVE, ball.getState());
        run("tick");
        MilaRexEntity copy = (MilaRexEntity) Minecraft.getInstance().level.getEntity(ball.getId());
        assertEquals(ball.getBbHeight(), copy.getBbHeight(), 1e-6);
        assertEquals(ball.getDeltaMovement().y * 0.997, copy.getDeltaMovement().y, 1e-3);
    }

    @Test
    void voidBurstKeepsEmittingAfterTheImplosion() {
        run("login Alice", "login Bob", "give Alice milarex:void_ball", "tp Alice 0.5 64 0.5 0 0", "tp Bob 0.5 64 6.5", "use Alice");
        MilaRexEntity ball = ball();
        for (int i = 0; i < 300 && !ball.isExploding(); i++) {
            run("tick");
        }
        MilaRexEntity copy = (MilaRexEntity) Minecraft.getInstance().level.getEntity(ball.getId());
        while (copy.getExplosionAge() < 22) {
            run("tick");
        }
        int before = Minecraft.getInstance().particleEngine.spawnedByType().get("milarex:energy_spark");
        run("tick 5");
        assertTrue(Minecraft.getInstance().particleEngine.spawnedByType().get("milarex:energy_spark") > before);
    }

    @Test
    void idleScoreAfterAMatchIsNoGoal() {
        run("login Alice");
        CompoundTag t = new CompoundTag();
        t.putString("state", "IDLE");
        t.putInt("red", 3);
        ArenaClient.handleMatch(new MatchStatePayload(t), null);
        run("tick", "render");
        assertFalse(Minecraft.getInstance().lastFrame().strings().stream().anyMatch(s -> s.text().contains("BUT")));
    }
}
