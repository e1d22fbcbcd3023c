/*
 * Runs one match per server: it tracks each player's team, the two scores, a tick countdown and
 * the match balls, and sends a compact state tag to every client. tick() switches on the state.
 * The lobby countdown calls startPlaying, the match clock calls endMatch, and the goal pause and
 * end pause count pauseTicks down to kickoff and cleanup. canStrike, onStrike, aimFor and
 * checkGoal take a player or ball and feed strikes and goals back in, and a detected goal moves
 * the state through onGoal. Arena positions and options come from ArenaData of the stored level,
 * so start must set that level before anything calls arena().
 */
package com.milarex.game;

import com.milarex.BallVariant;
import com.milarex.entity.MilaRexEntity;
import com.milarex.network.ModNetwork;
import com.milarex.registry.ModEntities;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/**
 * Match controller, one per server. Players who join without picking a team
 * go to the smaller team; everyone gets clickable join buttons
 * ([REJOINDRE]/[ROUGE]/[BLEU]) when a match is announced or while it runs.
 *
 * Lifecycle: IDLE → LOBBY (players teleported to the lobby, 60s countdown)
 * → PLAYING (10 min, goal pause with kickoff for the conceding team)
 * → ENDED → IDLE.
 */
public final class MatchManager {
    /**
     * Seconds are multiplied by 20 ticks when loaded into ticksLeft, so the lobby lasts 1200 ticks
     * and the match 12000.
     */
    public static final int LOBBY_SECONDS = 60;
    public static final int MATCH_SECONDS = 600;
    /**
     * onGoal ends the match as soon as a team reaches this score, even with time left.
     */
    public static final int SCORE_TO_WIN = 10;
    /**
     * While fewer online participants than this are present, tickLobby holds the countdown.
     */
    public static final int MIN_PLAYERS = 2;
    /**
     * 80 ticks is 4 s of pause after a goal before kickoff. END_TICKS is 200 ticks, or 10 s,
     * before cleanup.
     */
    public static final int GOAL_PAUSE_TICKS = 80;
    public static final int END_TICKS = 200;

    /**
     * Keyed by server instance, with no locking. An entry stays until forget removes it.
     */
    private static final Map<MinecraftServer, MatchManager> MANAGERS = new HashMap<>();

    public static MatchManager get(MinecraftServer server) {
        // Builds the manager on first request, so get never returns null.
        return MANAGERS.computeIfAbsent(server, MatchManager::new);
    }

    /** Drops the per-server match state. */
    public static void forget(MinecraftServer server) {
        // The next get after this builds a fresh IDLE manager. Scoreboard teams and game rules are
        // not touched here.
        MANAGERS.remove(server);
    }

    /**
     * Provides the player list, scoreboard, deferred tasks and the server argument for game rule
     * updates.
     */
    private final MinecraftServer server;

    /** Dimension where the current match runs; null while idle. All arena
     *  operations are anchored there, even for players in another dimension. */
    @Nullable
    private ServerLevel level;

    /** Syncs the arena goal frames of the given level to clients. */

    public static void syncArena(ServerLevel level) {
        ModNetwork.sendArena(level, ArenaData.get(level).saveGoalsForSync());
    }

    /** Pushes the arena to a single freshly-joined player. */
    public static void syncArenaTo(ServerPlayer player) {
        // Uses the player's current level, not the match level, so a player in another dimension
        // receives that dimension's arena.
        ModNetwork.sendArena(player, ArenaData.get(player.serverLevel()).saveGoalsForSync());
    }

    private MatchState state = MatchState.IDLE;
    /**
     * Entries survive disconnects while a match exists. That is why participants() filters to
     * online players and onPlayerJoin can restore the scoreboard team.
     */
    private final Map<UUID, TeamColor> teams = new HashMap<>();
    /**
     * Stays empty until startPlaying writes 0 for both teams. score() reads a missing entry as 0,
     * so the lobby shows 0-0.
     */
    private final Map<TeamColor, Integer> scores = new EnumMap<>(TeamColor.class);
    /**
     * Holds the lobby countdown in LOBBY and the match clock in PLAYING. GOAL_PAUSE leaves it
     * frozen.
     */
    private int ticksLeft;
    /**
     * Shared by GOAL_PAUSE and ENDED. Only one of these states is active at a time.
     */
    private int pauseTicks;
    /**
     * Counts ticks so that syncAll and applyBoosts run once every 20 ticks.
     */
    private int syncTimer;

    /** Match ball(s) — several in anarchy mode. */
    private final List<UUID> ballIds = new ArrayList<>();
    /** Last ball struck; preferred when reporting possession. */
    @Nullable
    private UUID lastStruckBall;
    /** Team that must take the kickoff after a goal (null = free play). */
    @Nullable
    private TeamColor kickoffTeam;

    /**
     * HUD text carried in every state packet. An empty string shows nothing.
     */
    private String message = "";
    /**
     * Set to 40 by onGoal. It is sent to clients and counted down by one each tick.
     */
    private int flashTicks;
    // Keep-inventory state found at match start, to restore it afterwards
    private boolean previousKeepInventory;
    @Nullable
    private TeamColor winner;
    /**
     * True only when the clock ran out with equal scores, not when the match was aborted.
     */
    private boolean draw;
    // Variant of the last spawned ball
    private BallVariant currentVariant = BallVariant.CLASSIC;

    /**
     * Private, so instances come only from get.
     */
    private MatchManager(MinecraftServer server) {
        this.server = server;
    }

    public MatchState state() {
        return state;
    }

    public boolean isActive() {
        // LOBBY and ENDED count as inactive, so boosts, strikes and team-spawn teleports on join
        // apply only during play or the goal pause.
        return state == MatchState.PLAYING || state == MatchState.GOAL_PAUSE;
    }

    @Nullable
    public TeamColor teamOf(@Nullable UUID id) {
        // A null id, such as a ball nobody has hit, gives null without a map lookup.
        return id == null ? null : teams.get(id);
    }

    public int score(TeamColor team) {
        return scores.getOrDefault(team, 0);
    }

    private ArenaData arena() {
        // Valid only while level is set, which start does before any state that calls this.
        return ArenaData.get(level);
    }

    /** Current match players (team assigned + online). */
    private List<ServerPlayer> participants() {
        // Follows HashMap order of teams, not join order. spawnFor derives spawn slot indices from
        // this order.
        List<ServerPlayer> out = new ArrayList<>();
        for (UUID id : teams.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Counts only online players, so a disconnected player's kept entry has no effect on
     * auto-balancing or join checks.
     */
    private int count(TeamColor team) {
        int n = 0;
        for (ServerPlayer p : participants()) {
            if (teams.get(p.getUUID()) == team) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------
    // Start / stop
    // ------------------------------------------------------------------

    public Component start(ServerLevel arenaLevel) {
        // Every configuration check runs before any field changes. The first missing item is
        // returned as a red error, and the state stays IDLE.
        if (state != MatchState.IDLE) {
            return Component.literal("Une partie est déjà en cours.").withStyle(ChatFormatting.RED);
        }
        ArenaData data = ArenaData.get(arenaLevel);
        if (data.spawn(TeamColor.RED) == null || data.spawn(TeamColor.BLUE) == null) {
            return Component.literal("Définis les spawns des deux équipes : /milarex setspawn red|blue")
                    .withStyle(ChatFormatting.RED);
        }
        if (data.lobby() == null) {
            return Component.literal("Définis la salle d'attente : /milarex setspawn lobby")
                    .withStyle(ChatFormatting.RED);
        }
        if (data.ballSpawn() == null) {
            return Component.literal("Définis le point d'apparition de la balle : /milarex setball")
                    .withStyle(ChatFormatting.RED);
        }
        if (data.goalsOf(TeamColor.RED).isEmpty() || data.goalsOf(TeamColor.BLUE).isEmpty()) {
            return Component.literal("Chaque équipe a besoin d'au moins une cage (cadre fermé de blocs d'équipe).")
                    .withStyle(ChatFormatting.RED);
        }
        // Previous teams and scores are wiped only once validation has passed.
        level = arenaLevel;
        teams.clear();
        scores.clear();
        state = MatchState.LOBBY;
        // 60 × 20 = 1200 ticks until play starts, provided enough players are present.
        ticksLeft = LOBBY_SECONDS * 20;
        kickoffTeam = null;
        message = "";
        winner = null;
        draw = false;
        broadcast(Component.literal("Une partie de Rocket Ball va commencer ! Début dans "
                + LOBBY_SECONDS + " s.").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // Invite everyone to join via a clickable button
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!p.isSpectator()) {
                p.sendSystemMessage(inviteMessage());
            }
        }
        // Every online player, participant or not, gets the LOBBY state. Non-participants receive
        // an empty team.
        syncAll();
        return Component.literal("Partie lancée, invitation envoyée à tous les joueurs.").withStyle(ChatFormatting.GREEN);
    }

    private static Component inviteMessage() {
        MutableComponent msg = Component.literal("Cliquez pour rejoindre : ").withStyle(ChatFormatting.YELLOW);
        // Each button runs its command as the clicking player. The auto button omits the team so
        // join picks one.
        msg.append(button("[REJOINDRE]", "/milarex join", ChatFormatting.GREEN, "Rejoindre la partie (équipe choisie automatiquement)"));
        msg.append(Component.literal("  "));
        msg.append(button("[ROUGE]", "/milarex join red", ChatFormatting.RED, "Rejoindre l'équipe Rouge"));
        msg.append(Component.literal("  "));
        msg.append(button("[BLEU]", "/milarex join blue", ChatFormatting.BLUE, "Rejoindre l'équipe Bleue"));
        return msg;
    }

    private static Component button(String label, String command, ChatFormatting color, String hover) {
        return Component.literal(label).withStyle(style -> style.withColor(color).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(hover))));
    }

    public Component stop() {
        if (state == MatchState.IDLE) {
            return Component.literal("Aucune partie en cours.").withStyle(ChatFormatting.RED);
        }
        endMatch(null, true);
        return Component.literal("Partie arrêtée.").withStyle(ChatFormatting.GREEN);
    }

    /**
     * Joining or switching is allowed in LOBBY, PLAYING and GOAL_PAUSE. It is refused in IDLE and
     * ENDED.
     */
    public Component join(ServerPlayer player, @Nullable TeamColor team) {
        if (state == MatchState.IDLE || state == MatchState.ENDED) {
            return Component.literal("Aucune partie en cours.").withStyle(ChatFormatting.RED);
        }
        TeamColor current = teams.get(player.getUUID());
        if (team == null) {
            // No choice: go to the smaller team
            if (current != null) {
                return Component.literal("Tu es déjà dans l'équipe " + current.displayName() + ".")
                        .withStyle(current.chat());
            }
            // With no wanted team, addPlayer always assigns one, so the teams.get calls in the
            // reply below are non-null.
            addPlayer(player, null);
            return Component.literal("Tu rejoins la partie, équipe "
                    + teams.get(player.getUUID()).displayName() + " !")
                    .withStyle(teams.get(player.getUUID()).chat());
        }
        if (current == team) {
            return Component.literal("Tu es déjà dans l'équipe " + team.displayName() + ".")
                    .withStyle(team.chat());
        }
        // Refuse if the target team would have more players afterwards
        int mine = count(team);
        // "other" leaves out the player when they are switching away from the opposite team.
        // Example: red 2, blue 2, a blue player asks for red, so mine 2 > other 1 and the request
        // is refused. A newcomer asking for red at 2-2 gets 2 > 2 false and is accepted, making it
        // 3-2.
        int other = count(team.opposite()) - (current == team.opposite() ? 1 : 0);
        if (mine > other) {
            return Component.literal("L'équipe " + team.displayName() + " est déjà la plus nombreuse.")
                    .withStyle(ChatFormatting.RED);
        }
        addPlayer(player, team);
        return Component.literal("Tu rejoins l'équipe " + team.displayName() + " !").withStyle(team.chat());
    }

    public Component status() {
        if (state == MatchState.IDLE) {
            return Component.literal("Aucune partie en cours.");
        }
        // Seconds are truncated by integer division, so 119 ticks shows 5 s.
        return Component.literal("État : " + state
                + " | Rouge " + score(TeamColor.RED) + " - " + score(TeamColor.BLUE) + " Bleu"
                + " | " + (ticksLeft / 20) + " s"
                + " | joueurs : " + participants().size());
    }

    private void addPlayer(ServerPlayer player, @Nullable TeamColor wanted) {
        // Ties go to red. With one online player per team, a newcomer joins red.
        TeamColor team = wanted != null ? wanted
                : (count(TeamColor.RED) <= count(TeamColor.BLUE) ? TeamColor.RED : TeamColor.BLUE);
        teams.put(player.getUUID(), team);
        // Also used when switching. addPlayerToTeam moves the scoreboard entry out of the player's
        // previous team.
        scoreboardTeam(player, team);
        player.sendSystemMessage(Component.literal("Équipe " + team.displayName())
                .withStyle(team.chat(), ChatFormatting.BOLD));
        // Where the player is sent depends on the phase: lobby in LOBBY, numbered team spawn
        // during play or the goal pause.
        if (state == MatchState.LOBBY) {
            teleport(player, arena().lobby());
        } else if (isActive()) {
            teleport(player, spawnFor(player));
        }
        // Only this player's client is updated here. Others see the new team counts at the next
        // syncAll, within 20 ticks.
        sendState(player);
    }

    @Nullable
    private ArenaData.SpawnPoint spawnFor(ServerPlayer player) {
        TeamColor team = teams.get(player.getUUID());
        if (team == null) {
            // A player without a team falls back to the lobby point.
            return arena().lobby();
        }
        // The slot index is the number of online teammates that come before this player in
        // participants() order. The third red player in that order asks for spawn(RED, 2). The
        // index is not stored, so it can change when players join or leave.
        int idx = 0;
        for (ServerPlayer o : participants()) {
            if (teams.get(o.getUUID()) != team) {
                continue;
            }
            if (o == player) {
                break;
            }
            idx++;
        }
        return arena().spawn(team, idx);
    }

    // ------------------------------------------------------------------
    // Player events
    // ------------------------------------------------------------------

    public void onPlayerJoin(ServerPlayer player) {
        // Goal frames are sent on every join, even while idle, before any match state.
        syncArenaTo(player);
        if (state == MatchState.IDLE) {
            sendState(player);
            return;
        }
        // Newcomers get the invite only in LOBBY or during play. In ENDED they receive just the
        // state.
        if (!teams.containsKey(player.getUUID())) {
            if (state == MatchState.LOBBY || isActive()) {
                player.sendSystemMessage(Component.literal("Une partie de Rocket Ball est en cours !")
                        .withStyle(ChatFormatting.GOLD));
                player.sendSystemMessage(inviteMessage());
            }
            sendState(player);
        } else {
            // A returning player gets their scoreboard colour back but is not teleported.
            scoreboardTeam(player, teams.get(player.getUUID()));
            sendState(player);
        }
    }

    public void onPlayerLeave(ServerPlayer player) {
        // Team is kept while a match exists, so the player gets it back on
        // their next join.
        if (state == MatchState.IDLE) {
            teams.remove(player.getUUID());
        }
    }

    public void onRespawn(ServerPlayer player) {
        if (state == MatchState.IDLE) {
            return;
        }
        TeamColor team = teams.get(player.getUUID());
        if (team == null) {
            return;
        }
        // Deferred so it runs after the respawn itself.
        server.execute(() -> teleport(player, state == MatchState.LOBBY ? arena().lobby() : spawnFor(player)));
    }

    private void teleport(ServerPlayer player, @Nullable ArenaData.SpawnPoint point) {
        // An unset point or a cleared level makes this a no-op.
        if (point == null || level == null) {
            return;
        }
        // teleportTo with the match level also moves players across dimensions. Pitch is reset to
        // 0.
        player.teleportTo(level, point.x(), point.y(), point.z(), point.yaw(), 0);
        // Clearing velocity and fall distance stops momentum or pending fall damage from carrying
        // over to the spawn point.
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        player.fallDistance = 0;
    }

    // ------------------------------------------------------------------
    // Scoreboard teams (nametag colors, coloured chat prefix)
    // ------------------------------------------------------------------

    private void scoreboardTeam(ServerPlayer player, TeamColor team) {
        ServerScoreboard scoreboard = server.getScoreboard();
        for (TeamColor t : TeamColor.values()) {
            // Both teams are created on first use, with colour, display name and friendly fire
            // off. The player is added only to their own team.
            PlayerTeam pt = scoreboard.getPlayerTeam("milarex_" + t.key());
            if (pt == null) {
                pt = scoreboard.addPlayerTeam("milarex_" + t.key());
                pt.setColor(t.chat());
                pt.setDisplayName(Component.literal("Équipe " + t.displayName()));
                pt.setAllowFriendlyFire(false);
            }
            if (t == team) {
                scoreboard.addPlayerToTeam(player.getScoreboardName(), pt);
            }
        }
    }

    private void clearScoreboardTeams() {
        ServerScoreboard scoreboard = server.getScoreboard();
        for (TeamColor t : TeamColor.values()) {
            // Removing a team drops all its members, so nametag colours return to normal.
            PlayerTeam pt = scoreboard.getPlayerTeam("milarex_" + t.key());
            if (pt != null) {
                scoreboard.removePlayerTeam(pt);
            }
        }
    }

    // ------------------------------------------------------------------
    // Tick
    // ------------------------------------------------------------------

    public void tick() {
        // The level check keeps arena() from running with no match level.
        if (state == MatchState.IDLE || level == null) {
            return;
        }
        switch (state) {
            case LOBBY -> tickLobby();
            case PLAYING -> tickPlaying();
            case GOAL_PAUSE -> {
                // Pre-decrement, so GOAL_PAUSE_TICKS of 80 runs kickoff on the 80th tick after the
                // goal.
                if (--pauseTicks <= 0) {
                    kickoff();
                }
            }
            case ENDED -> {
                // After an aborted end, pauseTicks is 1, so cleanup runs on the very next tick.
                if (--pauseTicks <= 0) {
                    cleanup();
                }
            }
        }
        if (flashTicks > 0) {
            flashTicks--;
        }
        // Effects last 60 ticks and are refreshed every 20, so they do not run out while the match
        // is active.
        if (++syncTimer >= 20) {
            syncTimer = 0;
            syncAll();
            applyBoosts();
        }
    }

    /**
     * A fixed identifier lets hasModifier detect the bonus and removeModifier take it off again.
     */
    private static final net.minecraft.resources.ResourceLocation REACH_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("milarex", "match_reach");
    /** Extra interaction range (blocks) granted to players during a match. */
    public static final double MATCH_REACH_BONUS = 2.5;

    /** Applies (each second, short expiration) speed/jump boosts to the players
     *  when the arena's speed/jump levels are set, plus the match reach bonus. */
    private void applyBoosts() {
        if (!isActive() || level == null) {
            return;
        }
        // Arena levels map to amplifier level - 1, so speed level 2 gives Speed II. A level of 0
        // adds no effect.
        int lvl = arena().speedLevel();
        int jump = arena().jumpLevel();
        for (ServerPlayer p : participants()) {
            if (lvl > 0) {
                // Ambient, with no particles but with the HUD icon shown.
                p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 60, lvl - 1, true, false, true));
            }
            if (jump > 0) {
                p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.JUMP, 60, jump - 1, true, false, true));
            }
            net.minecraft.world.entity.ai.attributes.AttributeInstance reach =
                    p.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ENTITY_INTERACTION_RANGE);
            // Added once as a transient modifier, so it is not saved with the player.
            if (reach != null && !reach.hasModifier(REACH_ID)) {
                reach.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        REACH_ID, MATCH_REACH_BONUS,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    private void clearBoosts() {
        // Only online participants are cleared. endMatch calls this while teams still lists them.
        for (ServerPlayer p : participants()) {
            p.removeEffect(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED);
            p.removeEffect(net.minecraft.world.effect.MobEffects.JUMP);
            net.minecraft.world.entity.ai.attributes.AttributeInstance reach =
                    p.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ENTITY_INTERACTION_RANGE);
            if (reach != null) {
                reach.removeModifier(REACH_ID);
            }
        }
    }

    private void tickLobby() {
        // Decrement comes first, so the checks below see the new value.
        ticksLeft--;
        int players = participants().size();
        if (players < MIN_PLAYERS) {
            message = "En attente de joueurs (" + players + "/" + MIN_PLAYERS + ")";
            // Hold the countdown at 5 s until the minimum is reached
            if (ticksLeft < 100) {
                // Clamping holds the clock at 100 ticks while players are short. Once enough
                // players are present, the countdown resumes from at most 5 s.
                ticksLeft = 100;
            }
            return;
        }
        message = "";
        if (ticksLeft <= 0) {
            startPlaying();
        } else if (ticksLeft % 20 == 0 && ticksLeft <= 100) {
            for (ServerPlayer p : participants()) {
                p.playNotifySound(SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.MASTER, 1f,
                        1f + (5 - ticksLeft / 20) * 0.15f);
            }
        }
    }

    private void tickPlaying() {
        ticksLeft--;
        if (ticksLeft <= 0) {
            // A strictly higher score wins. Equal scores give null, which endMatch records as a
            // draw.
            TeamColor winner = score(TeamColor.RED) > score(TeamColor.BLUE) ? TeamColor.RED
                    : score(TeamColor.BLUE) > score(TeamColor.RED) ? TeamColor.BLUE : null;
            endMatch(winner, false);
            return;
        }
        // Runs only in PLAYING. During GOAL_PAUSE the exploded ball is not replaced until kickoff.
        ensureBalls(); // keeps the configured number of balls (anarchy mode)
    }

    private void startPlaying() {
        state = MatchState.PLAYING;
        ticksLeft = MATCH_SECONDS * 20;
        // Scores start at 0 only when play begins, not in the lobby.
        scores.put(TeamColor.RED, 0);
        scores.put(TeamColor.BLUE, 0);
        // Keep inventory: no items lost on death
        net.minecraft.world.level.GameRules.BooleanValue keep =
                level.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY);
        // The current value is saved before being forced on, so endMatch can put it back.
        this.previousKeepInventory = keep.get();
        keep.set(true, server);
        kickoffTeam = null;
        message = "C'est parti !";
        for (ServerPlayer p : participants()) {
            // Every online participant goes to their numbered team spawn at the start of play.
            teleport(p, spawnFor(p));
            p.playNotifySound(SoundEvents.ENDER_DRAGON_GROWL, SoundSource.MASTER, 0.6f, 1.4f);
        }
        spawnBalls();
        syncAll();
    }

    /** Number of balls to spawn: always one, except in anarchy mode where
     *  there is one ball per two players of the larger team. */
    public int ballCount() {
        if (level == null || !arena().anarchy()) {
            return 1;
        }
        // Example in anarchy with 5 red and 3 blue: perTeam is 5, and (5 + 1) / 2 = 3 balls. With
        // no players, (0 + 1) / 2 = 0 is raised to 1.
        int perTeam = Math.max(count(TeamColor.RED), count(TeamColor.BLUE));
        return Math.max(1, (perTeam + 1) / 2); // 2v2 → 1 ball, 3v3 → 2, …
    }

    /** Variant of the next ball; if "random ball" is enabled, always a change. */
    private BallVariant pickVariant() {
        if (!arena().randomBall()) {
            // Without random mode, the configured variant is used and stored for the state packet.
            currentVariant = arena().ballVariant();
            return currentVariant;
        }
        BallVariant[] all = BallVariant.values();
        BallVariant pick = currentVariant;
        // The loop ends only once a different variant is drawn, so it needs at least two
        // BallVariant values. With several balls, each new ball differs from the one before it.
        while (pick == currentVariant) {
            pick = all[level.random.nextInt(all.length)];
        }
        currentVariant = pick;
        return currentVariant;
    }

    /** (Re)creates the set of match balls. */
    private void spawnBalls() {
        // Also clears lastStruckBall, so possession is reset with each new set of balls.
        removeBalls();
        int n = ballCount();
        for (int i = 0; i < n; i++) {
            spawnOne(i, n);
        }
    }

    private void spawnOne(int index, int total) {
        ArenaData.SpawnPoint sp = arena().ballSpawn();
        if (sp == null || level == null) {
            return;
        }
        MilaRexEntity ball = new MilaRexEntity(ModEntities.ROCKET_BALL.get(), level);
        ball.setVariant(pickVariant());
        ball.setMatchBall(true);
        double ox = 0, oz = 0;
        if (total > 1) {
            // Spread extra balls on a small circle around the spawn point
            double a = index * Math.PI * 2 / total;
            ox = Math.cos(a) * 2.5;
            oz = Math.sin(a) * 2.5;
        }
        ball.setPos(sp.x() + ox, sp.y(), sp.z() + oz);
        level.addFreshEntity(ball);
        // Only the UUID is kept. Every lookup goes through the level, so removed balls are
        // detected.
        ballIds.add(ball.getUUID());
    }

    /** Keeps the number of live balls in line with ballCount(). */
    private void ensureBalls() {
        // Purge dead references (exploded/removed balls)
        ballIds.removeIf(id -> getBallById(id) == null);
        int n = ballCount();
        while (ballIds.size() < n) {
            // Each new ball takes the slot index equal to the current list size.
            spawnOne(ballIds.size(), n);
        }
        while (ballIds.size() > n) {
            // Excess balls are removed from the end, so the most recently added ones go first, for
            // example when a player leaves in anarchy mode.
            MilaRexEntity b = getBallById(ballIds.remove(ballIds.size() - 1));
            if (b != null) {
                b.discard();
            }
        }
    }

    @Nullable
    private MilaRexEntity getBallById(@Nullable UUID id) {
        if (id == null || level == null) {
            return null;
        }
        Entity e = level.getEntity(id);
        // Removed entities and entities of another type both count as missing.
        return e instanceof MilaRexEntity b && !b.isRemoved() ? b : null;
    }

    @Nullable
    private MilaRexEntity getBall() {
        // Possession is taken from the last struck ball if it still exists. Otherwise the first
        // live tracked ball is used.
        MilaRexEntity last = getBallById(lastStruckBall);
        if (last != null) {
            return last;
        }
        for (UUID id : ballIds) {
            MilaRexEntity b = getBallById(id);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private void removeBalls() {
        for (UUID id : ballIds) {
            MilaRexEntity b = getBallById(id);
            if (b != null) {
                b.discard();
            }
        }
        ballIds.clear();
        lastStruckBall = null;
    }

    private void kickoff() {
        // kickoffTeam stays set, so canStrike lets only the conceding team touch the ball until
        // onStrike clears it.
        state = MatchState.PLAYING;
        for (ServerPlayer p : participants()) {
            teleport(p, spawnFor(p));
        }
        // Rebuilds every ball. In anarchy mode this also replaces the balls that survived the
        // goal.
        spawnBalls();
        message = kickoffTeam != null ? "Engagement : équipe " + kickoffTeam.displayName() : "";
        syncAll();
    }

    private void endMatch(@Nullable TeamColor winner, boolean aborted) {
        removeBalls();
        clearBoosts();
        // Restore the previous keepInventory rule
        if (level != null && state != MatchState.LOBBY) {
            level.getGameRules().getRule(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)
                    .set(previousKeepInventory, server);
        }
        state = MatchState.ENDED;
        this.winner = winner;
        // An abort is never a draw, so clients get an empty winner.
        this.draw = winner == null && !aborted;
        // An abort is cleaned up on the next tick. A normal end shows results for 200 ticks, or 10
        // s.
        this.pauseTicks = aborted ? 1 : END_TICKS;
        message = aborted ? "Partie arrêtée"
                : (winner == null ? "Match nul !" : "Victoire de l'équipe " + winner.displayName() + " !");
        for (ServerPlayer p : participants()) {
            if (!aborted) {
                p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.MASTER, 1f, 1f);
            }
        }
        broadcast(Component.literal(message).withStyle(ChatFormatting.GOLD));
        syncAll();
    }

    private void cleanup() {
        // Everyone is sent to the lobby before the team map is cleared, since participants() reads
        // it.
        for (ServerPlayer p : participants()) {
            teleport(p, arena().lobby());
        }
        clearScoreboardTeams();
        teams.clear();
        state = MatchState.IDLE;
        message = "";
        // Runs before level is cleared, so this last packet can still read the arena flags.
        syncAll();
        level = null;
    }

    // ------------------------------------------------------------------
    // Callbacks from the entity (strikes, goals)
    // ------------------------------------------------------------------

    public boolean canStrike(Player player) {
        if (!isActive()) {
            return false;
        }
        // isActive also accepts GOAL_PAUSE, so this second check is what blocks strikes during the
        // pause.
        if (state != MatchState.PLAYING) {
            return false; // goal pause
        }
        TeamColor team = teams.get(player.getUUID());
        if (team == null) {
            return false; // not in the match
        }
        // During a kickoff only the conceding team may strike. Afterwards any participant may.
        return kickoffTeam == null || kickoffTeam == team;
    }

    public void onStrike(Player player, MilaRexEntity ball) {
        // Any strike marks this ball for possession. Only a touch by the kickoff team releases the
        // restriction.
        lastStruckBall = ball.getUUID();
        if (kickoffTeam != null && teams.get(player.getUUID()) == kickoffTeam) {
            kickoffTeam = null; // the kickoff team touched the ball: free play
            message = "";
        }
        syncAll();
    }

    /** Aim point in a match: the goal of the last hitter's opponents closest to the ball. */
    @Nullable
    public net.minecraft.world.phys.Vec3 aimFor(MilaRexEntity ball) {
        if (state != MatchState.PLAYING || level == null) {
            return null;
        }
        // With no recorded hitter, or a hitter without a team, there is no aim point.
        TeamColor team = teamOf(ball.getLastHitterUuid());
        if (team == null) {
            return null;
        }
        net.minecraft.world.phys.Vec3 best = null;
        double bestDist = Double.MAX_VALUE;
        net.minecraft.world.phys.Vec3 pos = ball.position();
        for (Goal g : arena().goalsOf(team.opposite())) {
            // Squared distances are enough to compare, so no square root is needed.
            double d = g.center().distanceToSqr(pos);
            if (d < bestDist) {
                bestDist = d;
                best = g.center();
            }
        }
        return best;
    }

    /** Checks whether the ball's movement segment crosses a goal mouth. */
    public void checkGoal(MilaRexEntity ball, net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
        // Only counts in PLAYING and in the match level, so a ball crossing during the pause or in
        // another dimension scores nothing.
        if (state != MatchState.PLAYING || level == null || ball.level() != level) {
            return;
        }
        // The tolerance is a quarter of the ball width. A width of 1.0 gives 0.25 blocks.
        double margin = ball.getBbWidth() * 0.25;
        for (Goal g : arena().goals()) {
            if (g.crosses(from, to, margin)) {
                onGoal(g, ball);
                // Returns after the first crossed goal, so one movement scores at most once.
                return;
            }
        }
    }

    private void onGoal(Goal goal, MilaRexEntity ball) {
        // The goal belongs to the defending team, so the point goes to the opposite side. An own
        // goal still scores for the opponents and is only flagged in the message.
        TeamColor scorer = goal.team().opposite();
        scores.merge(scorer, 1, Integer::sum);
        TeamColor hitter = teamOf(ball.getLastHitterUuid());
        boolean ownGoal = hitter != null && hitter == goal.team();
        message = "BUT " + scorer.displayName().toUpperCase() + (ownGoal ? " (contre son camp !)" : "");
        flashTicks = 40;
        kickoffTeam = goal.team(); // conceding team restarts
        ball.explodeForGoal();
        // Dropped from the list at once. In GOAL_PAUSE nothing replaces it until kickoff calls
        // spawnBalls.
        ballIds.remove(ball.getUUID());
        ModNetwork.sendShake(level, goal.center(), 3.5f, 40f, 14);
        for (ServerPlayer p : participants()) {
            p.playNotifySound(SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.MASTER, 1f, 0.9f);
            p.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.MASTER, 1f,
                    scorer == teams.get(p.getUUID()) ? 1.4f : 0.6f);
        }
        // Reaching SCORE_TO_WIN skips the pause and ends the match with this team as winner.
        if (score(scorer) >= SCORE_TO_WIN) {
            endMatch(scorer, false);
            return;
        }
        state = MatchState.GOAL_PAUSE;
        pauseTicks = GOAL_PAUSE_TICKS;
        syncAll();
    }

    // ------------------------------------------------------------------
    // Display
    // ------------------------------------------------------------------

    private void broadcast(Component msg) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(msg);
        }
    }

    private static void title(ServerPlayer p, Component title, Component subtitle) {
        // Timings are in ticks: 5 fade in, 40 shown, 10 fade out. The animation and subtitle
        // packets are sent before the title text.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 40, 10));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    private void syncAll() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendState(p);
        }
    }

    private void sendState(ServerPlayer p) {
        CompoundTag tag = new CompoundTag();
        tag.putString("state", state.name());
        tag.putInt("red", score(TeamColor.RED));
        tag.putInt("blue", score(TeamColor.BLUE));
        // In ENDED this shows the remaining end pause instead of the clock. Example: pauseTicks
        // 150 gives 7 s. Negative values are clamped to 0.
        tag.putInt("seconds", Math.max(0, (state == MatchState.ENDED ? pauseTicks : ticksLeft) / 20));
        tag.putString("message", message);
        TeamColor team = teams.get(p.getUUID());
        tag.putString("team", team == null ? "" : team.key());
        tag.putString("kickoff", kickoffTeam == null ? "" : kickoffTeam.key());
        tag.putInt("flash", flashTicks);
        MilaRexEntity ball = getBall();
        // Possession is the team of the last hitter of the ball chosen by getBall, or empty if
        // that ball has no hitter.
        TeamColor possession = ball == null ? null : teamOf(ball.getLastHitterUuid());
        tag.putString("possession", possession == null ? "" : possession.key());
        // Sends the winning team key, "draw" for a timed-out tie, or empty for no result or an
        // abort.
        tag.putString("winner", winner != null ? winner.key() : (draw ? "draw" : ""));
        tag.putString("ball", currentVariant.name());
        // Once level is null, clients receive false flags and a ball count of 1.
        tag.putBoolean("randomBall", level != null && arena().randomBall());
        tag.putBoolean("anarchy", level != null && arena().anarchy());
        tag.putInt("balls", level != null ? ballCount() : 1);
        ModNetwork.sendMatchState(p, tag);
    }
}
