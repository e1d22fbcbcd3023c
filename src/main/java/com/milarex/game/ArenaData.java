/*
 * Holds one level's arena setup as saved data: the goal list, an ordered spawn list per team, the
 * lobby and ball spawn points, and the ball and movement settings. get fetches the instance from
 * the level's data storage, or creates one through FACTORY. Each mutator calls setDirty so the
 * storage writes the instance out through save, and load rebuilds it from that tag. The goal list
 * is also written to its own tag for syncing, and loadGoals reads both that tag and the saved one,
 * because they share the "goals" key.
 */
package com.milarex.game;

import com.milarex.BallVariant;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Arena state: goal frames, spawn points, ball settings. Persisted in the
 * level's data storage.
 */
public class ArenaData extends SavedData {

    /**
     * Storage key for this data: a different name makes get look up another entry, so arenas
     * already saved under this one would not be found.
     */
    private static final String NAME = "milarex_arena";
    /**
     * A fresh ArenaData is built when nothing is stored under NAME, and load is used when a saved
     * tag exists.
     */
    private static final Factory<ArenaData> FACTORY = new Factory<>(ArenaData::new, ArenaData::load, null);

    /**
     * Position plus facing yaw; when loading, a missing key reads back as 0.
     */
    public record SpawnPoint(double x, double y, double z, float yaw) {
        public Vec3 pos() { return new Vec3(x, y, z); }
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putDouble("x", x); t.putDouble("y", y); t.putDouble("z", z); t.putFloat("yaw", yaw);
            return t;
        }
        static SpawnPoint load(CompoundTag t) {
            return new SpawnPoint(t.getDouble("x"), t.getDouble("y"), t.getDouble("z"), t.getFloat("yaw"));
        }
    }

    private final List<Goal> goals = new ArrayList<>();
    /**
     * The constructor puts an empty list for every team into this map, so spawns.get(team) never
     * returns null for a team; spawn, addSpawn, removeSpawn and save all rely on that.
     */
    private final Map<TeamColor, List<SpawnPoint>> spawns = new EnumMap<>(TeamColor.class);
    @Nullable private SpawnPoint lobby;
    @Nullable private SpawnPoint ballSpawn;
    private BallVariant ballVariant = BallVariant.CLASSIC;
    private boolean randomBall;
    private boolean anarchy;
    /**
     * Both setters clamp into these ranges, but load takes the stored values as they are.
     */
    private int speedLevel = 2; // 0..5
    private int jumpLevel = 0;  // 0..3

    public static final int MAX_SPEED = 5;
    public static final int MAX_JUMP = 3;

    public ArenaData() {
        for (TeamColor t : TeamColor.values()) spawns.put(t, new ArrayList<>());
    }

    /**
     * The first call for a level goes through FACTORY (loaded or new); later calls return the
     * instance the storage already holds.
     */
    public static ArenaData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    // --- Goals ---
    public List<Goal> goals() { return goals; }

    /**
     * Builds a new list in stored order, so changing the result does not touch the arena's goals.
     */
    public List<Goal> goalsOf(TeamColor team) {
        List<Goal> out = new ArrayList<>();
        for (Goal g : goals) if (g.team() == team) out.add(g);
        return out;
    }

    public void addGoal(Goal goal) {
        // overlaps also matches goals whose interiors only touch this goal's frame: for interior U
        // 0..2, another goal at U 3..5 in the same plane is dropped.
        goals.removeIf(goal::overlaps); // replaces any goal sharing the same plane area
        goals.add(goal);
        setDirty();
    }

    public boolean removeGoalsAt(BlockPos pos) {
        // Removes every goal whose frame or interior holds the block, and only marks the data
        // dirty when at least one goal went.
        boolean changed = goals.removeIf(g -> g.frameContains(pos) || g.interiorContains(pos));
        if (changed) setDirty();
        return changed;
    }

    public void clearGoals() {
        goals.clear();
        setDirty();
    }

    // --- Spawns ---
    /** All spawns for a team, in creation order. */
    public List<SpawnPoint> spawns(TeamColor team) { return spawns.get(team); }

    /** First spawn of a team. */
    @Nullable
    public SpawnPoint spawn(TeamColor team) {
        List<SpawnPoint> list = spawns.get(team);
        // Null when the team has no spawns yet.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Spawn of a team, picked by index modulo the number of spawns of that team. */
    @Nullable
    public SpawnPoint spawn(TeamColor team, int index) {
        List<SpawnPoint> list = spawns.get(team);
        // floorMod keeps negative indexes in range: with 3 spawns, index 4 gives element 1 and
        // index -1 gives element 2.
        return list.isEmpty() ? null : list.get(Math.floorMod(index, list.size()));
    }

    public void addSpawn(TeamColor team, SpawnPoint point) {
        spawns.get(team).add(point);
        setDirty();
    }

    /** Removes a single spawn of the team, by 1-based index. */
    public boolean removeSpawn(TeamColor team, int index) {
        List<SpawnPoint> list = spawns.get(team);
        // A 0 or too-large index changes nothing; with 2 spawns, index 2 removes list element 1.
        if (index < 1 || index > list.size()) return false;
        list.remove(index - 1);
        setDirty();
        return true;
    }

    @Nullable public SpawnPoint lobby() { return lobby; }
    public void setLobby(SpawnPoint point) { this.lobby = point; setDirty(); }
    @Nullable public SpawnPoint ballSpawn() { return ballSpawn; }
    public void setBallSpawn(SpawnPoint point) { this.ballSpawn = point; setDirty(); }

    // --- Ball settings ---
    public BallVariant ballVariant() { return ballVariant; }
    /**
     * Choosing a fixed variant turns random mode off, while setRandomBall leaves the stored
     * variant alone for when random is turned off again.
     */
    public void setBallVariant(BallVariant variant) { this.ballVariant = variant; this.randomBall = false; setDirty(); }
    public boolean randomBall() { return randomBall; }
    public void setRandomBall(boolean random) { this.randomBall = random; setDirty(); }
    public boolean anarchy() { return anarchy; }
    public void setAnarchy(boolean value) { this.anarchy = value; setDirty(); }

    public int speedLevel() { return speedLevel; }
    /**
     * Out-of-range input is clamped, so 7 becomes 5 and -1 becomes 0.
     */
    public void setSpeedLevel(int level) { this.speedLevel = Math.max(0, Math.min(MAX_SPEED, level)); setDirty(); }
    public int jumpLevel() { return jumpLevel; }
    public void setJumpLevel(int level) { this.jumpLevel = Math.max(0, Math.min(MAX_JUMP, level)); setDirty(); }

    // --- Sync payload ---
    public CompoundTag saveGoalsForSync() {
        // Only the goals are sent, under the same "goals" key that save uses.
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Goal g : goals) list.add(g.save());
        tag.put("goals", list);
        return tag;
    }

    public static List<Goal> loadGoals(CompoundTag tag) {
        List<Goal> out = new ArrayList<>();
        // A missing key, or a list of another type, gives an empty list and so no goals.
        ListTag list = tag.getList("goals", net.minecraft.nbt.Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Goal g = Goal.load(list.getCompound(i));
            // Goal.load returns null for an unknown team key or axis name, and such entries are
            // dropped.
            if (g != null) out.add(g);
        }
        return out;
    }

    // --- Persistence ---
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Goal g : goals) list.add(g.save());
        tag.put("goals", list);
        // One list per team, named from the team key, for example "spawns_red".
        for (TeamColor t : TeamColor.values()) {
            ListTag sl = new ListTag();
            for (SpawnPoint p : spawns.get(t)) sl.add(p.save());
            tag.put("spawns_" + t.key(), sl);
        }
        if (lobby != null) tag.put("lobby", lobby.save());
        if (ballSpawn != null) tag.put("ball", ballSpawn.save());
        // Stored by ordinal, so reordering the BallVariant constants changes what saved values
        // mean.
        tag.putInt("variant", ballVariant.ordinal());
        tag.putBoolean("randomBall", randomBall);
        tag.putBoolean("anarchy", anarchy);
        tag.putInt("speedLevel", speedLevel);
        tag.putInt("jumpLevel", jumpLevel);
        return tag;
    }

    public static ArenaData load(CompoundTag tag, HolderLookup.Provider registries) {
        // The new instance already has an empty list for each team, so spawns can be appended
        // straight away.
        ArenaData data = new ArenaData();
        data.goals.addAll(loadGoals(tag));
        for (TeamColor t : TeamColor.values()) {
            // Spawns are stored as a list; a single-spawn field is also read if present.
            ListTag sl = tag.getList("spawns_" + t.key(), net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < sl.size(); i++) data.spawns.get(t).add(SpawnPoint.load(sl.getCompound(i)));
            if (tag.contains("spawn_" + t.key())) {
                // Appended after the listed spawns, so it becomes that team's last spawn.
                data.spawns.get(t).add(SpawnPoint.load(tag.getCompound("spawn_" + t.key())));
            }
        }
        if (tag.contains("lobby")) data.lobby = SpawnPoint.load(tag.getCompound("lobby"));
        if (tag.contains("ball")) data.ballSpawn = SpawnPoint.load(tag.getCompound("ball"));
        data.ballVariant = BallVariant.byIndex(tag.getInt("variant"));
        data.randomBall = tag.getBoolean("randomBall");
        data.anarchy = tag.getBoolean("anarchy");
        // A missing speedLevel falls back to 2, matching the field default; a missing jumpLevel
        // reads as 0, which is also its default.
        data.speedLevel = tag.contains("speedLevel") ? tag.getInt("speedLevel") : 2;
        data.jumpLevel = tag.getInt("jumpLevel");
        return data;
    }
}
