// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A level: a flat world (stone from y -64 to 63, air elsewhere, unless a block was set) and its entities by id.
 * The base is the client side's; ServerLevel is the server's.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    /** The blocks set in this level (everything else is the flat world). */
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** The entities in this level by id (removed ones are dropped after each entity tick). */
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private int lastEntityId;
    private RegistryAccess registryAccess;
    private DamageSources damageSources;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public RegistryAccess registryAccess() {
        if (registryAccess == null) {
            registryAccess = RegistryAccess.fromClassPath();
        }
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    // ---- blocks

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) {
            return set;
        }
        return pos.getY() >= getMinBuildHeight() && pos.getY() <= 63 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /** Sets the block; when it changes, the old block's onRemove runs (with the new state in place). False when unchanged. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Follows the segment from-to through the block grid and returns the first non-air block it enters (every block is
     * a full cube), with the face it came in through; a miss otherwise. A start inside a block hits that block.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 d = context.getTo().subtract(from);
        Direction travel = travelDirection(d);
        int[] cell = {floor(from.x), floor(from.y), floor(from.z)};
        BlockPos start = new BlockPos(cell[0], cell[1], cell[2]);
        if (!getBlockState(start).isAir()) {
            return new BlockHitResult(from, travel.getOpposite(), start, true);
        }
        double[] o = {from.x, from.y, from.z};
        double[] dir = {d.x, d.y, d.z};
        Direction[] entryFace = {d.x > 0 ? Direction.WEST : Direction.EAST, d.y > 0 ? Direction.DOWN : Direction.UP,
                d.z > 0 ? Direction.NORTH : Direction.SOUTH};
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int a = 0; a < 3; a++) {
            if (dir[a] == 0) {
                tMax[a] = Double.POSITIVE_INFINITY;
                tDelta[a] = Double.POSITIVE_INFINITY;
            } else {
                tDelta[a] = Math.abs(1.0 / dir[a]);
                tMax[a] = dir[a] > 0 ? (cell[a] + 1 - o[a]) / dir[a] : (o[a] - cell[a]) / -dir[a];
            }
        }
        while (true) {
            int a = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            double t = tMax[a];
            if (t > 1) {
                break;
            }
            cell[a] += dir[a] > 0 ? 1 : -1;
            tMax[a] += tDelta[a];
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!getBlockState(pos).isAir()) {
                return new BlockHitResult(from.add(d.scale(t)), entryFace[a], pos, false);
            }
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(to, travel, BlockPos.containing(to.x, to.y, to.z));
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    /** The direction along the largest component of d. */
    private static Direction travelDirection(Vec3 d) {
        double ax = Math.abs(d.x);
        double ay = Math.abs(d.y);
        double az = Math.abs(d.z);
        if (ax >= ay && ax >= az) {
            return d.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return d.y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return d.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities

    /** Adds the entity to this level under a new id. */
    public boolean addFreshEntity(Entity entity) {
        entity.setId(nextEntityId());
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    protected int nextEntityId() {
        return ++lastEntityId;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** A copy of the list of entities in this level (not removed). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.isRemoved()) {
                out.add(e);
            }
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof Player p) {
                out.add(p);
            }
        }
        return out;
    }

    /** Ticks each entity of getAllEntities() still present (tickCount first), then drops the removed ones. */
    public void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) {
                e.tickCount++;
                e.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    /** Delivers an entity event; on this (client) side straight to the entity. */
    public void broadcastEntityEvent(Entity entity, byte id) {
        entity.handleEntityEvent(id);
    }

    /** Plays a sound; the stand-in has no sound. */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Particles exist only on the client (ClientLevel). */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }
}
