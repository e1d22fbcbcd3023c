// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/**
 * Anything in a level: position (feet, centre of the box bottom), motion, rotation (yaw 0 looks +Z, yaw 90 looks -X,
 * positive pitch looks down), a box from its dimensions, synched data, fire and frozen ticks (set, not burnt down or
 * thawed: nothing in the stand-in burns or freezes). The level ticks it.
 */
public abstract class Entity implements SyncedDataHolder {
    private final EntityType<?> type;
    private Level level;
    private int id;
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    /** The mod sets these four; the stand-in culls nothing, syncs every tick and has no fall damage, so reads none. */
    public boolean noCulling;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public float fallDistance;
    public double xo;
    public double yo;
    public double zo;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private AABB bb;
    private boolean removed;
    private boolean onGround;
    private int remainingFireTicks;
    private int ticksFrozen;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = getDimensions(Pose.STANDING);
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** Writes the entity's own data, as the host does when the entity's chunk is saved. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads back what {@link #saveWithoutId} wrote, as the host does when the chunk loads again. */
    public void load(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    /** Called when a synched value changed (here or by the client mirror's copy). */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** One tick (the level counts tickCount first): keeps the old position. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
    }

    /** An entity event from the server (see Level.broadcastEntityEvent); none for a plain entity. */
    public void handleEntityEvent(byte id) {
    }

    // ---- identity and level

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Puts the entity in another level (Level.addFreshEntity does this). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    /** The scoreboard team of this entity, or null. */
    @Nullable
    public PlayerTeam getTeam() {
        return level.getServer() == null ? null : level.getServer().getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isSpectator() {
        return false;
    }

    /** The stand-in has no no-gravity flag: every entity is under gravity. */
    public boolean isNoGravity() {
        return false;
    }

    /** The stand-in world has no fluids. */
    public boolean isInWater() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public float getPickRadius() {
        return 0.0f;
    }

    /** True when a hit by this attacker should not go through hurt (the entity handled it). */
    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    /** A plain entity takes no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    // ---- position, motion, rotation

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The position between the last tick's and this one's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    /** Places the entity without interpolation from where it was. */
    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Unit vector of the view: yaw 0 looks +Z, yaw 90 looks -X, pitch 90 looks straight down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getEyeHeight() {
        return dimensions.height() * 0.85f;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public boolean onGround() {
        return onGround;
    }

    /**
     * Moves by delta, stopped by the full-cube blocks of the level (Y first, then X, then Z); a blocked component of
     * the entity's motion is zeroed, and landing sets onGround.
     */
    public void move(Vec3 delta) {
        AABB box = getBoundingBox();
        double dy = collide(box, 1, delta.y);
        box = box.move(new Vec3(0, dy, 0));
        double dx = collide(box, 0, delta.x);
        box = box.move(new Vec3(dx, 0, 0));
        double dz = collide(box, 2, delta.z);
        onGround = delta.y < 0 && dy != delta.y;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(new Vec3(dx != delta.x ? 0 : v.x, dy != delta.y ? 0 : v.y, dz != delta.z ? 0 : v.z));
        setPos(x + dx, y + dy, z + dz);
    }

    /** How far the box may go along one axis (0 x, 1 y, 2 z) before touching a non-air block. */
    private double collide(AABB box, int axis, double delta) {
        if (delta == 0) {
            return 0;
        }
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double[] lo = min.clone();
        double[] hi = max.clone();
        if (delta > 0) {
            hi[axis] += delta;
        } else {
            lo[axis] += delta;
        }
        for (int bx = (int) Math.floor(lo[0]); bx <= (int) Math.floor(hi[0]); bx++) {
            for (int by = (int) Math.floor(lo[1]); by <= (int) Math.floor(hi[1]); by++) {
                for (int bz = (int) Math.floor(lo[2]); bz <= (int) Math.floor(hi[2]); bz++) {
                    int[] b = {bx, by, bz};
                    boolean overlaps = true;
                    for (int a = 0; a < 3; a++) {
                        if (a != axis && (b[a] >= max[a] || b[a] + 1 <= min[a])) {
                            overlaps = false;
                        }
                    }
                    if (!overlaps || level.getBlockState(new BlockPos(bx, by, bz)).isAir()) {
                        continue;
                    }
                    if (delta > 0 && b[axis] >= max[axis] - 1.0e-7) {
                        delta = Math.min(delta, b[axis] - max[axis]);
                    } else if (delta < 0 && b[axis] + 1 <= min[axis] + 1.0e-7) {
                        delta = Math.max(delta, b[axis] + 1 - min[axis]);
                    }
                }
            }
        }
        return delta;
    }

    // ---- size

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
        bb = makeBoundingBox();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    private AABB makeBoundingBox() {
        double half = dimensions.width() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + dimensions.height(), z + half);
    }

    // ---- fire, frost, items

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) Math.floor(seconds * 20));
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    /** Drops the stack as an item entity here (server only); null when there is nothing to drop. */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }
}
