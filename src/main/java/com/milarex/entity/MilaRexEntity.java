/*
 * A physics-driven ball that players strike to build up hits. Each server tick it picks an aim
 * (the nearest eligible player, or a manager-supplied goal point for match balls), steers toward
 * it with per-variant behaviour, moves by swept collision with bounces, and detonates on a player
 * hit or a meteor dive slam. The synced hit count feeds size, speed, power and overcharge through
 * BallTuning, so every client rebuilds its hitbox when it syncs. Server effects reach clients as
 * entity event bytes, which set client-only timers and spawn particles. A detonation counts down
 * before discard, and outside explodeForGoal the last hitter gets the ball item back.
 */
package com.milarex.entity;

import com.milarex.BallTuning;
import com.milarex.BallVariant;
import com.milarex.game.MatchManager;
import com.milarex.network.ModNetwork;
import com.milarex.registry.ModDamageTypes;
import com.milarex.registry.ModEntities;
import com.milarex.registry.ModItems;
import com.milarex.registry.ModParticles;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Extends the platform projectile for owner tracking and entity hit helpers, but all movement,
 * collision and impact handling is done by the overrides and helpers below.
 */
public class MilaRexEntity extends Projectile {

    /**
     * Number of strikes so far. Size, speed, power and overcharge are all derived from this one
     * synced value, and only strike and save loading change it.
     */
    private static final EntityDataAccessor<Integer> DATA_HITS =
            SynchedEntityData.defineId(MilaRexEntity.class, EntityDataSerializers.INT);
    /**
     * True while updateTarget holds an aim. While it is set, tickLifecycle resets its idle
     * counters and tick skips ground friction.
     */
    private static final EntityDataAccessor<Boolean> DATA_HUNTING =
            SynchedEntityData.defineId(MilaRexEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Once true, tick does nothing but run tickExploding. On clients its sync also marks the tick
     * the explosion started.
     */
    private static final EntityDataAccessor<Boolean> DATA_EXPLODING =
            SynchedEntityData.defineId(MilaRexEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Stored as the variant's ordinal and turned back into a variant by BallVariant.byIndex.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(MilaRexEntity.class, EntityDataSerializers.INT);
    /**
     * Holds one of the STATE_ values. It is synced because the DIVE state enlarges the hitbox on
     * clients as well.
     */
    private static final EntityDataAccessor<Byte> DATA_STATE =
            SynchedEntityData.defineId(MilaRexEntity.class, EntityDataSerializers.BYTE);
    /** Set on match balls: inflated hitbox and goal steering. */
    private static final EntityDataAccessor<Boolean> DATA_MATCH =
            SynchedEntityData.defineId(MilaRexEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Ids sent by broadcastEntityEvent on the server and consumed by handleEntityEvent on clients.
     * Any id not listed there falls through to the superclass.
     */
    public static final byte EVENT_STRUCK = 70;
    public static final byte EVENT_BOUNCE = 71;
    public static final byte EVENT_IMPACT = 72;
    public static final byte EVENT_OVERCHARGE = 73;
    public static final byte EVENT_BLINK_OUT = 74;
    public static final byte EVENT_BLINK_IN = 75;
    public static final byte EVENT_DIVE = 76;

    /**
     * Meteor dive stages. NORMAL moves to CLIMB, then HOVER, then DIVE. cancelDive, explode and
     * explodeForGoal return the ball to NORMAL.
     */
    public static final byte STATE_NORMAL = 0;
    public static final byte STATE_CLIMB = 1;
    public static final byte STATE_HOVER = 2;
    public static final byte STATE_DIVE = 3;

    /**
     * Reference up vector, used to build sideways axes and as the push direction when a player
     * sits exactly at a blast center.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Player who threw or last struck the ball. It is saved with the entity, blocks self-hits
     * during immunity, is avoided as a target during the grace period, and receives the returned
     * item.
     */
    @Nullable
    private UUID lastHitterUuid;
    /**
     * While above zero, canHitEntity ignores the last hitter, so a freshly struck ball cannot
     * detonate on the player who just hit it.
     */
    private int ownerImmunityTicks;
    /**
     * While above zero, updateTarget will not pick the last hitter, not even as a fallback when no
     * one else is in range.
     */
    private int ownerTargetGraceTicks;
    /**
     * Ticks until the next full target search. strike sets it to 0, so the pre-decrement in
     * updateTarget drops it to -1 and forces a search on the next server tick.
     */
    private int retargetCooldown;
    /**
     * Consecutive ticks spent nearly still without an aim; tickLifecycle returns the ball once
     * this passes IDLE_RETURN_TICKS.
     */
    private int idleTicks;
    /**
     * Consecutive ticks without an aim, whatever the speed; compared against
     * NO_TARGET_RETURN_TICKS.
     */
    private int noTargetTicks;
    /**
     * Sideways deflection per tick as a fraction of speed. It shrinks by CURL_DECAY each tick and
     * snaps to 0 below 1e-4.
     */
    private double curlStrength;
    /**
     * Direction of the curl, kept at +1 or -1 and chosen at random on every throw and strike.
     */
    private int curlSign = 1;
    /**
     * Cleared at the start of each moving tick and set by moveWithBounces when the ball touches an
     * upward-facing block face.
     */
    private boolean groundContact;
    /**
     * Server countdown of the explosion. It is saved, so a ball loaded with a positive value
     * resumes exploding.
     */
    private int explodeTicks;

    /**
     * Server-only homing target for free-flight balls. updateTarget always clears it for match
     * balls.
     */
    @Nullable
    private Player target;
    /**
     * Ticks spent in the current dive stage; reset to 0 on every stage change.
     */
    private int diveTimer;
    /**
     * Ticks before a meteor may start a new dive. It is set to 30 on throw, 20 on strike and 80
     * after a cancelled dive.
     */
    private int diveCooldown;
    /**
     * Angle in radians around the target of the climbing spiral, advanced 0.30 per tick.
     */
    private double spiralAngle;
    /**
     * Fixed point the DIVE stage aims at, chosen once when HOVER ends.
     */
    private Vec3 divePoint = Vec3.ZERO;
    /**
     * Ticks before the next void blink attempt: 34 after a blink, 10 after a blocked try.
     */
    private int blinkCooldown;
    /**
     * Set by a successful blink so the next server tick broadcasts EVENT_BLINK_IN.
     */
    private boolean blinkInPending;
    /**
     * Phoenix corkscrew angle in radians, advanced 0.38 per tick while the helix is active.
     */
    private double helixPhase;
    /**
     * Starts at -100 so the 12-tick post-bounce helix pause cannot trigger before any bounce has
     * happened.
     */
    private int lastBounceTick = -100;
    /** Server: current aim point for a match ball from the match manager, or null when there is none. */
    @Nullable
    private Vec3 goalAim;

    /**
     * Ticks of the strike fracture effect; a bounce raises it to at least a third of this, which
     * is 4 in integer division.
     */
    public static final int FRACTURE_DURATION = 14;
    /**
     * Maximum number of stored trail points.
     */
    public static final int TRAIL_LENGTH = 28;

    /**
     * Client countdown from FRACTURE_DURATION toward 0, read by getFracture.
     */
    private int fractureTicks;
    /**
     * Client counter that climbs toward OVERCHARGE_BLEND_TICKS while overcharged and falls back to
     * 0 otherwise.
     */
    private int overchargeTicks;
    /**
     * Client tick at which the running explosion began, or -1 if no explosion has been seen.
     */
    private int explodeStartTick = -1;
    /**
     * Client countdown of 8 ticks for the blink rift effect.
     */
    private int blinkFxTicks;
    /**
     * Client position of the latest blink rift, taken from the ball center when the event arrived.
     */
    private Vec3 blinkFxPos = Vec3.ZERO;

    /** Client-side motion trail (newest first), kept at a fixed length. */
    private final Deque<Vec3> trail = new ArrayDeque<>();

    /**
     * Factory constructor used when the entity type spawns or loads the ball. noCulling makes the
     * renderer skip culling for it, so the trail and large effects still draw.
     */
    public MilaRexEntity(EntityType<? extends MilaRexEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    /**
     * The variant is set and dimensions refreshed before setPos, so getBbHeight already reflects
     * the variant's size and the box ends up centered on the thrower's eye height. Immunity and
     * curl are not set here; onThrown does that.
     */
    public MilaRexEntity(Level level, Player thrower, BallVariant variant) {
        this(ModEntities.ROCKET_BALL.get(), level);
        this.entityData.set(DATA_VARIANT, variant.ordinal());
        this.refreshDimensions();
        this.setOwner(thrower);
        this.lastHitterUuid = thrower.getUUID();
        this.setPos(thrower.getX(), thrower.getEyeY() - this.getBbHeight() * 0.5d, thrower.getZ());
    }

    /** Client-side strike fracture intensity in [0..1]; 0 = not fracturing. */
    public float getFracture(float partialTick) {
        if (fractureTicks <= 0) {
            return 0f;
        }
        // Subtracting partialTick makes the value fall smoothly between ticks. For example,
        // fractureTicks 14 with partialTick 0.5 gives 13.5 / 14, about 0.96.
        return Mth.clamp((fractureTicks - partialTick) / FRACTURE_DURATION, 0f, 1f);
    }

    /** Client-side overcharge blend in [0..1], eased so it swells and fades smoothly. */
    public float getOverchargeBlend(float partialTick) {
        // The partial tick is added while the blend rises and subtracted while it falls, then
        // smoothstep eases it. For example, 6 ticks in with partialTick 0.5 gives t = 0.542 and a
        // blend of about 0.562.
        float t = Mth.clamp((overchargeTicks + (isOvercharged() ? partialTick : -partialTick)) / OVERCHARGE_BLEND_TICKS, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /** Client-side explosion progress in [0..1], or -1 when no explosion is running. */
    public float getExplosionProgress(float partialTick) {
        if (!isExploding() || explodeStartTick < 0) {
            return -1f;
        }
        // Elapsed ticks since the start, divided by the variant's explosion length for the current
        // overcharge state. Ticks past the end clamp to 1.
        return Mth.clamp(
                (tickCount + partialTick - explodeStartTick) / getVariant().explosionTicks(isOvercharged()),
                0f,
                1f
        );
    }

    /**
     * Ticks the overcharge blend takes to go fully in or out.
     */
    private static final int OVERCHARGE_BLEND_TICKS = 12;

    /** Length in ticks of the void implosion phase before the blast. */
    private int implosionTicks() {
        // For example, if the fraction were 0.5 and the explosion 30 ticks long, the pull phase
        // would last 15 ticks.
        return Math.round(BallVariant.VOID_IMPLODE_FRACTION * getVariant().explosionTicks(isOvercharged()));
    }

    /** Client-side age in ticks of the current explosion, or -1 when none is running. */
    public int getExplosionAge() {
        return isExploding() && explodeStartTick >= 0 ? tickCount - explodeStartTick : -1;
    }

    /** Client-side fade for the void rift burst, 1 at the blink down to 0. */
    public float getBlinkFx(float partialTick) {
        // blinkFxTicks starts at 8, so with partialTick 0.5 the first frame shows 7.5 / 8, about
        // 0.94.
        return blinkFxTicks <= 0 ? 0f : Mth.clamp((blinkFxTicks - partialTick) / 8f, 0f, 1f);
    }

    public Vec3 getBlinkFxPos() {
        return blinkFxPos;
    }

    /** Client-side motion trail (newest first). */
    public Deque<Vec3> getTrail() {
        // Returns the live deque rather than a copy; tick adds to it and trims it on the client
        // every frame.
        return trail;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults for a freshly built entity: no hits, first variant, NORMAL state and not a
        // match ball.
        builder.define(DATA_HITS, 0);
        builder.define(DATA_HUNTING, false);
        builder.define(DATA_EXPLODING, false);
        builder.define(DATA_VARIANT, 0);
        builder.define(DATA_STATE, STATE_NORMAL);
        builder.define(DATA_MATCH, false);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Hits, variant, dive state and match flag all feed getDimensions. The client must rebuild
        // its hitbox when any of them syncs.
        if (DATA_HITS.equals(key) || DATA_VARIANT.equals(key) || DATA_STATE.equals(key) || DATA_MATCH.equals(key)) {
            this.refreshDimensions();
        } else if (DATA_EXPLODING.equals(key) && this.level().isClientSide && isExploding()) {
            // This sets the same start tick as EVENT_IMPACT, so the explosion timing is known on
            // clients whichever of the two arrives first.
            explodeStartTick = tickCount;
            trail.clear();
        }
    }

    /**
     * Size from the variant's growth curve, doubled when overcharged and enlarged during a dive.
     * Drives the hitbox and the collision radius.
     */
    private float physicalScale() {
        // Combines the multipliers. For example, an overcharged ball in a dive is 2.0 × 1.3 = 2.6
        // times the variant's size for its energy.
        float mul = getVariant().size(getEnergyRatio());
        if (isOvercharged()) {
            mul *= 2.0f;
        }
        if (getState() == STATE_DIVE) {
            mul *= 1.3f;
        }
        return mul;
    }

    /** Footprint / hitbox, decoupled from the wave's damage and knockback radius. */
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // The match ball's 3x factor is applied here only. radius() uses physicalScale alone, so
        // block collision still uses the unenlarged size.
        EntityDimensions base = super.getDimensions(pose);
        float mul = physicalScale();
        if (this.entityData.get(DATA_MATCH)) {
            mul *= 3.0f; // larger hitbox for match balls
        }
        return base.scale(mul);
    }

    public BallVariant getVariant() {
        // Maps the synced ordinal back to a variant, so any stored index goes through byIndex.
        return BallVariant.byIndex(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(BallVariant variant) {
        // The dimensions are refreshed at once because the variant's size curve feeds the hitbox.
        this.entityData.set(DATA_VARIANT, variant.ordinal());
        this.refreshDimensions();
    }

    public boolean isMatchBall() {
        return this.entityData.get(DATA_MATCH);
    }

    public void setMatchBall(boolean match) {
        // The dimensions are refreshed because the match flag triples the hitbox.
        this.entityData.set(DATA_MATCH, match);
        this.refreshDimensions();
    }

    @Nullable
    public UUID getLastHitterUuid() {
        return this.lastHitterUuid;
    }

    /** Detonate on a goal without damaging or pushing anyone. */
    public void explodeForGoal() {
        // Runs the same sounds, lightning and explosion countdown as explode, but sends no shake,
        // damages and pushes no one, and gives no item back.
        if (this.level().isClientSide || this.isExploding()) {
            return;
        }
        impactSounds(this.getEnergyRatio(), this.getPower());
        variantImpact(this.getPower());
        this.level().broadcastEntityEvent(this, EVENT_IMPACT);
        this.explodeTicks = this.getVariant().explosionTicks(this.isOvercharged());
        this.entityData.set(DATA_EXPLODING, true);
        // Returning to NORMAL drops the 1.3x dive size before the explosion starts.
        this.setState(STATE_NORMAL);
        this.setDeltaMovement(Vec3.ZERO);
    }

    public byte getState() {
        return this.entityData.get(DATA_STATE);
    }

    /**
     * Writes only when the state changes, which avoids a redundant sync and hitbox rebuild every
     * tick.
     */
    private void setState(byte state) {
        if (getState() != state) {
            this.entityData.set(DATA_STATE, state);
            this.refreshDimensions();
        }
    }

    public int getHits() {
        return this.entityData.get(DATA_HITS);
    }

    private void setHits(int hits) {
        this.entityData.set(DATA_HITS, hits);
    }

    public boolean isHunting() {
        return this.entityData.get(DATA_HUNTING);
    }

    private void setHunting(boolean hunting) {
        // Same change-only write as setState, so the flag is not re-marked dirty every tick.
        if (isHunting() != hunting) {
            this.entityData.set(DATA_HUNTING, hunting);
        }
    }

    public boolean isExploding() {
        return this.entityData.get(DATA_EXPLODING);
    }

    public boolean isOvercharged() {
        // Overcharge, energy ratio and power are pure functions of the hit count in BallTuning, so
        // they sync to clients implicitly.
        return BallTuning.isOvercharged(getHits());
    }

    public float getEnergyRatio() {
        return BallTuning.energyRatio(getHits());
    }

    public float getPower() {
        return BallTuning.power(getHits());
    }

    public float[] colorFor(float power) {
        return getVariant().color(power);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Dive state, target, goal aim and the dive and blink timers are not written. A loaded
        // ball starts in the default NORMAL state and searches for its aim again.
        tag.putInt("Hits", getHits());
        tag.putInt("Variant", getVariant().ordinal());
        if (lastHitterUuid != null) {
            tag.putUUID("LastHitter", lastHitterUuid);
        }
        tag.putInt("OwnerImmunity", ownerImmunityTicks);
        tag.putInt("OwnerGrace", ownerTargetGraceTicks);
        tag.putDouble("Curl", curlStrength);
        tag.putInt("CurlSign", curlSign);
        tag.putInt("ExplodeTicks", explodeTicks);
        tag.putBoolean("MatchBall", isMatchBall());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Hits, variant and match flag are restored before refreshDimensions, which depends on them.
        this.entityData.set(DATA_VARIANT, tag.getInt("Variant"));
        this.entityData.set(DATA_MATCH, tag.getBoolean("MatchBall"));
        setHits(tag.getInt("Hits"));
        if (tag.hasUUID("LastHitter")) {
            lastHitterUuid = tag.getUUID("LastHitter");
        }
        ownerImmunityTicks = tag.getInt("OwnerImmunity");
        ownerTargetGraceTicks = tag.getInt("OwnerGrace");
        curlStrength = tag.getDouble("Curl");
        // Any stored value, including a missing tag read as 0, becomes +1 unless it is negative.
        curlSign = tag.getInt("CurlSign") < 0 ? -1 : 1;
        explodeTicks = tag.getInt("ExplodeTicks");
        // explodeStartTick is not saved, so on clients the restored explosion starts timing from
        // the DATA_EXPLODING sync instead.
        if (explodeTicks > 0) {
            this.entityData.set(DATA_EXPLODING, true);
        }
        refreshDimensions();
    }

    /** Sets up ownership, thrower immunity and a light curl for a freshly thrown ball. */
    public void onThrown(Player thrower) {
        // Arms the same owner immunity and target grace as a strike. The 30-tick dive cooldown
        // keeps a meteor from diving straight out of the hand.
        this.setOwner(thrower);
        this.lastHitterUuid = thrower.getUUID();
        this.ownerImmunityTicks = BallTuning.OWNER_IMMUNITY;
        this.ownerTargetGraceTicks = BallTuning.OWNER_TARGET_GRACE;
        this.curlSign = random.nextBoolean() ? 1 : -1;
        this.curlStrength = 0.0175;
        this.diveCooldown = 30;
    }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        // Returning true for a player makes the platform skip its normal attack handling, so an
        // attack never damages or knocks the ball back; it becomes a strike on the server instead.
        if (attacker instanceof Player player) {
            if (!this.level().isClientSide && !this.isExploding()) {
                strike(player);
            }
            return true;
        }
        return false;
    }

    /**
     * Handles one player hit. It optionally gates the hit through the match manager, increments
     * hits, moves ownership to the striker, resets targeting and dive state, relaunches along the
     * look vector, and sends sounds, events and screen shake.
     */
    private void strike(Player player) {
        // Match balls ask the match manager whether this player may strike; everyone else strikes freely.
        if (isMatchBall() && this.level().getServer() != null) {
            if (!MatchManager.get(this.level().getServer()).canStrike(player)) {
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.6f, 0.6f);
                return;
            }
        }
        // Captured before the increment so the code can tell whether this very hit crossed the
        // overcharge threshold.
        boolean wasOvercharged = isOvercharged();
        int hits = getHits() + 1;
        this.setHits(hits);
        this.setOwner(player);
        this.lastHitterUuid = player.getUUID();
        // The manager syncs possession at once, so it hears of the strike once the hitter is recorded.
        if (isMatchBall() && this.level().getServer() != null) {
            MatchManager.get(this.level().getServer()).onStrike(player, this);
        }
        // Fresh immunity and grace protect the striker. Clearing the target and zeroing
        // retargetCooldown make the next tick run a full search that skips the striker.
        this.ownerImmunityTicks = BallTuning.OWNER_IMMUNITY;
        this.ownerTargetGraceTicks = BallTuning.OWNER_TARGET_GRACE;
        this.retargetCooldown = 0;
        this.target = null;
        this.idleTicks = 0;
        this.noTargetTicks = 0;
        // cancelDive sets an 80-tick cooldown when a dive was running, and the next line cuts it
        // to 20, so a strike always leaves 20 ticks before the next dive.
        cancelDive();
        this.diveCooldown = 20;

        // The old velocity is discarded: the ball leaves along the striker's look direction at the
        // energy speed for the new hit count.
        Vec3 dir = player.getLookAngle();
        double speed = BallTuning.energySpeed(hits);
        this.setDeltaMovement(dir.scale(speed));
        // Marks the velocity change so it is sent to clients right away.
        this.hasImpulse = true;
        this.curlSign = random.nextBoolean() ? 1 : -1;
        this.curlStrength = BallTuning.CURL;

        float ratio = BallTuning.energyRatio(hits);
        // Pitch rises with energy, from 0.8 at ratio 0 up to 1.4 at ratio 1.
        sound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.0f, 0.8f + ratio * 0.6f);
        sound(strikeSound(), 1.3f, 0.6f + ratio);
        this.level().broadcastEntityEvent(this, EVENT_STRUCK);

        boolean nowOvercharged = isOvercharged();
        if (nowOvercharged && !wasOvercharged) {
            sound(SoundEvents.LIGHTNING_BOLT_THUNDER, 2.0f, 1.3f);
            sound(SoundEvents.BEACON_ACTIVATE, 1.5f, 0.7f);
            this.level().broadcastEntityEvent(this, EVENT_OVERCHARGE);
        }
        if (nowOvercharged) {
            sound(SoundEvents.LIGHTNING_BOLT_IMPACT, 0.8f, 1.4f + random.nextFloat() * 0.4f);
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            float power = BallTuning.power(hits);
            // Shake grows with power and gains 3 extra on the hit that first overcharges. That
            // same hit also lasts 14 ticks, and any overcharged hit reaches 1.6 times as far.
            float shake = BallTuning.STRIKE_SHAKE_BASE + BallTuning.STRIKE_SHAKE_MAX_BONUS * power;
            if (nowOvercharged && !wasOvercharged) {
                shake += 3.0f;
            }
            ModNetwork.sendShake(serverLevel, center(), shake,
                    BallTuning.STRIKE_SHAKE_RADIUS * (nowOvercharged ? 1.6f : 1.0f),
                    nowOvercharged && !wasOvercharged ? 14 : BallTuning.STRIKE_SHAKE_TICKS);
        }
    }

    /**
     * Strike sound per variant; any variant not listed uses the amethyst chime.
     */
    private SoundEvent strikeSound() {
        return switch (getVariant()) {
            case METEOR -> SoundEvents.BASALT_BREAK;
            case TEMPEST -> SoundEvents.LIGHTNING_BOLT_IMPACT;
            case VOID -> SoundEvents.ENDERMAN_TELEPORT;
            case FROST -> SoundEvents.GLASS_BREAK;
            case PHOENIX -> SoundEvents.BLAZE_SHOOT;
            default -> SoundEvents.AMETHYST_BLOCK_CHIME;
        };
    }

    /**
     * Plays at the ball's position for all nearby players, since the excluded player argument is
     * null.
     */
    private void sound(SoundEvent sound, float volume, float pitch) {
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The ball cannot be damaged; it only reacts to strikes and collisions.
        return false;
    }

    @Override
    public boolean isPickable() {
        // Exploding balls can't be targeted.
        return !this.isRemoved() && !this.isExploding();
    }

    /**
     * Other entities never shove the ball; its motion comes only from its own steering and
     * collision code.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public float getPickRadius() {
        // Extra margin players get when aiming at the ball. Non-match balls grow it from 0.35 to
        // 0.5 once overcharged.
        if (isMatchBall()) {
            return 0.8f; // the enlarged hitbox is the gameplay contact zone
        }
        return isOvercharged() ? 0.5f : 0.35f;
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        if (this.isExploding() || isMatchBall()) {
            return false; // match balls never detonate on players
        }
        // Only living, non-spectator players count. During owner immunity the last hitter is
        // excluded; once the immunity runs out, the last hitter can be hit like anyone else.
        return entity instanceof Player player
                && player.isAlive()
                && !player.isSpectator()
                && (ownerImmunityTicks <= 0 || !isLastHitter(player));
    }

    /**
     * False when no hitter is recorded.
     */
    private boolean isLastHitter(Player player) {
        return lastHitterUuid != null && lastHitterUuid.equals(player.getUUID());
    }

    @Override
    public void tick() {
        // The superclass tick runs first. Everything after it uses the ball's own physics instead
        // of the platform projectile movement.
        super.tick();

        // Client-only visual timers, advanced before the exploding check so they keep running
        // during an explosion.
        if (this.level().isClientSide) {
            if (fractureTicks > 0) {
                fractureTicks--;
            }
            if (blinkFxTicks > 0) {
                blinkFxTicks--;
            }
            if (isOvercharged()) {
                if (overchargeTicks < OVERCHARGE_BLEND_TICKS) {
                    overchargeTicks++;
                }
            } else if (overchargeTicks > 0) {
                overchargeTicks--;
            }
        }

        // An exploding ball only runs its countdown and effects: no steering, movement, timers or
        // lifecycle checks.
        if (this.isExploding()) {
            tickExploding();
            return;
        }

        // Server and client both count these timers down, but only server code reads them.
        if (ownerImmunityTicks > 0) {
            ownerImmunityTicks--;
        }
        if (ownerTargetGraceTicks > 0) {
            ownerTargetGraceTicks--;
        }
        if (diveCooldown > 0) {
            diveCooldown--;
        }
        if (blinkCooldown > 0) {
            blinkCooldown--;
        }
        // Cleared here so that only a floor contact during this tick's moveWithBounces keeps
        // ground friction on.
        groundContact = false;
        Vec3 vel = this.getDeltaMovement();
        boolean diving = getState() == STATE_DIVE;

        // Steering happens only on the server. Clients just apply gravity, drag and collision to
        // the synced velocity.
        if (!this.level().isClientSide) {
            if (blinkInPending) {
                // Cleared before the broadcast so the arrival event fires exactly once per blink.
                blinkInPending = false;
                this.level().broadcastEntityEvent(this, EVENT_BLINK_IN);
            }
            updateTarget();
            vel = steerForVariant(vel);
            // Recomputed because steerForVariant can enter or leave the DIVE state.
            diving = getState() == STATE_DIVE;
            // Curl is skipped during a dive so the plunge holds its line.
            if (!diving) {
                vel = applyCurl(vel);
            }
        }

        // Hovering and diving stages set vertical motion themselves, so gravity would only fight
        // them.
        if (!this.isNoGravity() && !diving && getState() != STATE_HOVER) {
            vel = vel.add(0, -BallTuning.GRAVITY, 0);
        }
        // For example, a speed of 1.0 becomes 0.85 in water; out of water the factor is
        // BallTuning.DRAG.
        vel = vel.scale(this.isInWater() ? 0.85 : BallTuning.DRAG);

        // Start of this tick's path, used for the goal sweep and for spreading trail particles
        // along the segment.
        Vec3 from = center();
        vel = moveWithBounces(vel);
        // moveWithBounces can detonate the ball through a player hit or a dive slam, and then the
        // rest of the tick is skipped.
        if (this.isRemoved() || this.isExploding()) {
            return; // detonated on a player or on the ground
        }

        // Server-side goal detection along this tick's path.
        if (!this.level().isClientSide && isMatchBall() && this.level().getServer() != null) {
            // checkGoal may score and end the ball, so its state is checked again right after.
            MatchManager.get(this.level().getServer()).checkGoal(this, from, center());
            if (this.isRemoved() || this.isExploding()) {
                return;
            }
        }

        // Only a ball without an aim loses horizontal speed on the ground, so a hunting ball can
        // still roll or lift toward its aim.
        if (groundContact && !isHunting()) {
            double horizontalDrag = BallTuning.GROUND_FRICTION;
            vel = new Vec3(vel.x * horizontalDrag, vel.y, vel.z * horizontalDrag);
        }
        this.setDeltaMovement(vel);

        if (this.level().isClientSide) {
            // The newest point goes in front and the oldest are dropped, keeping at most
            // TRAIL_LENGTH points.
            trail.addFirst(center());
            while (trail.size() > TRAIL_LENGTH) {
                trail.removeLast();
            }
            spawnTrail(from, center());
        } else {
            // Lifecycle and ambient sounds run only on the server; the velocity passed in is the
            // one just stored.
            tickLifecycle(vel);
            ambientSounds(vel);
        }
    }

    /** Periodic, variant-flavoured loop sounds while the ball is moving. */
    private void ambientSounds(Vec3 vel) {
        // A lengthSqr above 0.05 means a speed above about 0.22 blocks per tick.
        boolean moving = vel.lengthSqr() > 0.05;
        // The tickCount remainders space the loops out: every 18 ticks for the overcharge crackle,
        // and 12, 9, 20 and 14 ticks for the variant loops below.
        if (isOvercharged() && tickCount % 18 == 0 && moving) {
            level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.35f,
                    1.6f + random.nextFloat() * 0.5f);
        }
        switch (getVariant()) {
            case METEOR -> {
                if (tickCount % 12 == 0 && moving) {
                    level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.FIRE_AMBIENT, SoundSource.NEUTRAL, 0.8f, 0.6f + random.nextFloat() * 0.3f);
                }
            }
            case TEMPEST -> {
                if (tickCount % 9 == 0 && moving) {
                    level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.2f, 1.8f + random.nextFloat() * 0.4f);
                }
            }
            case VOID -> {
                if (tickCount % 20 == 0 && moving) {
                    level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.PORTAL_AMBIENT, SoundSource.NEUTRAL, 0.4f, 0.5f + random.nextFloat() * 0.3f);
                }
            }
            case PHOENIX -> {
                if (tickCount % 14 == 0 && moving) {
                    level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.BLAZE_AMBIENT, SoundSource.NEUTRAL, 0.5f, 1.2f + random.nextFloat() * 0.4f);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Holds the ball still each tick. Clients draw particles for a limited age window, while the
     * server advances the countdown and the void pull.
     */
    private void tickExploding() {
        this.setDeltaMovement(Vec3.ZERO);
        if (this.level().isClientSide) {
            int age = explodeStartTick < 0 ? 0 : tickCount - explodeStartTick;
            // Void particles must cover the implosion plus the 12-tick burst after it. If
            // implosionTicks were 10, particles would run for ages 0 to 21.
            int window = getVariant() == BallVariant.VOID ? implosionTicks() + 12 : 12;
            if (age >= 0 && age < window) {
                explosionTickParticles(age);
            }
            return;
        }
        // Age counts up from 0 as the remaining ticks fall. For example, with 30 total ticks and
        // 30 left the age is 0.
        int age = getVariant().explosionTicks(isOvercharged()) - explodeTicks;
        // Match balls detonate only on goals, which push no one, so they skip the void pull and blast.
        if (getVariant() == BallVariant.VOID && !isMatchBall()) {
            voidImplosionTick(age);
        }
        explodeTicks--;
        // The countdown is decremented before the check, so an explosion of N ticks is discarded
        // on its Nth server tick.
        if (explodeTicks <= 0) {
            this.discard();
        }
    }

    /**
     * The position is the bottom center of the bounding box, so the center is half the box height
     * above it.
     */
    private Vec3 center() {
        return this.position().add(0, this.getBbHeight() * 0.5, 0);
    }

    private void setCenter(Vec3 c) {
        // Inverse of center(); it uses the current box height, so dimensions must be refreshed
        // before calling it.
        this.setPos(c.x, c.y - this.getBbHeight() * 0.5, c.z);
    }

    private double radius() {
        // Half the type's base width scaled by physicalScale, which leaves out the match 3x
        // factor.
        return this.getType().getDimensions().width() * physicalScale() * 0.5;
    }

    private Vec3 aimPoint(Player p) {
        // Aims a little above the middle of the player's box, at 55% of its height.
        return p.position().add(0, p.getBbHeight() * 0.55, 0);
    }

    /** Free-flight balls track a player; match balls track the manager-supplied goal aim. */
    private boolean hasAim() {
        // A match ball never uses target, and a free ball never uses goalAim.
        return isMatchBall() ? goalAim != null : target != null;
    }

    private Vec3 aim() {
        // Callers must check hasAim first, since aimPoint needs a non-null target.
        return isMatchBall() ? goalAim : aimPoint(target);
    }

    private boolean isValidTarget(Player p) {
        if (!p.isAlive() || p.isSpectator() || p.level() != this.level()) {
            return false;
        }
        if (p instanceof ServerPlayer sp && sp.hasDisconnected()) {
            return false; // ignore disconnected players
        }
        // Compares squared distances, so no square root is taken.
        return p.distanceToSqr(this) <= BallTuning.TARGET_RANGE * BallTuning.TARGET_RANGE;
    }

    /**
     * Match balls ask the manager for a new goal aim every RETARGET_INTERVAL ticks and hunt only
     * while one is given. Free balls keep a valid target until the cooldown runs out, then pick
     * the nearest valid player.
     */
    private void updateTarget() {
        if (isMatchBall()) {
            target = null;
            if (--retargetCooldown > 0) {
                return;
            }
            retargetCooldown = BallTuning.RETARGET_INTERVAL;
            goalAim = this.level().getServer() != null
                    ? MatchManager.get(this.level().getServer()).aimFor(this)
                    : null;
            setHunting(goalAim != null);
            return;
        }
        // The pre-decrement runs first, so the cooldown counts down every tick. The current target
        // is kept only while it is valid and either is not the last hitter or the grace period is
        // over.
        if (--retargetCooldown > 0 && target != null && isValidTarget(target)
                && (!isLastHitter(target) || ownerTargetGraceTicks <= 0)) {
            return;
        }
        retargetCooldown = BallTuning.RETARGET_INTERVAL;
        // Picks the nearest valid player other than the last hitter. The last hitter is a fallback
        // only after the grace period, so players at 5 blocks (last hitter) and 9 blocks yield the
        // one at 9.
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        Player ownerFallback = null;
        for (Player p : this.level().players()) {
            if (!isValidTarget(p)) {
                continue;
            }
            if (isLastHitter(p)) {
                if (ownerTargetGraceTicks <= 0) {
                    ownerFallback = p;
                }
                continue;
            }
            double d = p.distanceToSqr(this);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        target = best != null ? best : ownerFallback;
        // Hunting mirrors whether a target was found; with no valid player at all the ball stops
        // hunting.
        setHunting(target != null);
    }

    // ---- Variant steering -------------------------------------------------

    private Vec3 steerForVariant(Vec3 vel) {
        // Homing always runs first, and the variant extras then act on the homed velocity. Meteor
        // handles homing inside its own dive logic.
        return switch (getVariant()) {
            case METEOR -> meteorSteer(vel);
            case TEMPEST -> stormJitter(applyHoming(vel));
            case VOID -> {
                Vec3 v = applyHoming(vel);
                // The blink may teleport the ball but leaves the homed velocity unchanged.
                tryBlink(v);
                yield v;
            }
            case PHOENIX -> helix(applyHoming(vel));
            default -> applyHoming(vel);
        };
    }

    /**
     * Turns the current direction toward the aim by at most the turn rate and moves the speed a
     * THRUST fraction toward the energy speed. If THRUST were 0.1, speed 0.6 with an energy speed
     * of 1.0 would become 0.64.
     */
    private Vec3 applyHoming(Vec3 vel) {
        if (!hasAim()) {
            return vel;
        }
        Vec3 toTarget = aim().subtract(center());
        double dist = toTarget.length();
        // At the aim point there is no direction to steer toward.
        if (dist < 1.0e-4) {
            return vel;
        }
        Vec3 desired = toTarget.scale(1.0 / dist);
        double speed = vel.length();
        double energy = BallTuning.energySpeed(getHits());

        if (speed < BallTuning.MIN_HOMING_SPEED) {
            // Effectively resting: lift off and commit to the target instead of sinking or
            // oscillating around the arc's peak.
            Vec3 kick = desired.add(0, 0.35, 0).normalize();
            // The upward tilt of 0.35 before normalizing lifts a resting ball off the floor, and
            // MIN_HOMING_SPEED + 0.05 puts it back above the resting threshold on the next tick.
            return kick.scale(BallTuning.MIN_HOMING_SPEED + 0.05);
        }

        Vec3 current = vel.scale(1.0 / speed);
        double tr = Math.toRadians(turnRateDeg(speed, dist));
        if (getVariant() == BallVariant.PHOENIX) {
            // Phoenix turns 40% tighter than the other variants.
            tr *= 1.4;
        }
        Vec3 newDir = rotateTowards(current, desired, tr);
        // Ease the speed toward the energy-driven speed.
        double newSpeed = speed + (energy - speed) * BallTuning.THRUST;
        return newDir.scale(newSpeed);
    }

    /** Turn authority: loose while flying fast, tightening as the ball slows to lift off. */
    private static double turnRateDeg(double speed, double dist) {
        // Turn rate scales with the square root of BASE_SPEED over speed: a ball at a quarter of
        // BASE_SPEED turns twice as fast. Speed is floored at 0.05 to avoid dividing by zero.
        double rate = BallTuning.TURN_RATE_DEG * Math.sqrt(BallTuning.BASE_SPEED / Math.max(speed, 0.05));
        if (dist > 24) {
            // Far aims over 24 blocks away add 50%, and aims within 4 blocks cut it to 75%, before
            // the clamp.
            rate *= 1.5;
        } else if (dist < 4) {
            rate *= 0.75;
        }
        return Mth.clamp(rate, BallTuning.MIN_TURN_RATE_DEG, BallTuning.MAX_TURN_RATE_DEG);
    }

    /**
     * Snaps to desired when it is within maxAngle, otherwise rotates current about the axis of
     * their cross product. For example, current (1,0,0), desired (0,0,1) and 30° gives (0.866, 0,
     * 0.5).
     */
    private static Vec3 rotateTowards(Vec3 current, Vec3 desired, double maxAngle) {
        double cos = Mth.clamp(current.dot(desired), -1.0, 1.0);
        double angle = Math.acos(cos);
        if (angle <= maxAngle) {
            return desired;
        }
        Vec3 axis = current.cross(desired);
        if (axis.lengthSqr() < 1.0e-8) {
            // For exactly opposite directions the cross product vanishes, so any perpendicular
            // axis is used for the half turn.
            axis = anyPerpendicular(current);
        }
        axis = axis.normalize();
        return rotateAroundAxis(current, axis, maxAngle);
    }

    private static Vec3 anyPerpendicular(Vec3 v) {
        // Crossing with UP fails for near-vertical vectors, so the X axis is used instead. The
        // result is not normalized.
        Vec3 p = Math.abs(v.y) < 0.9 ? v.cross(UP) : v.cross(new Vec3(1, 0, 0));
        return p.lengthSqr() < 1.0e-8 ? new Vec3(1, 0, 0) : p;
    }

    /** Rodrigues rotation of {@code v} about unit axis {@code k} by angle {@code theta}. */
    private static Vec3 rotateAroundAxis(Vec3 v, Vec3 k, double theta) {
        // The axis k must be unit length for the formula to keep the length of v.
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        return v.scale(c)
                .add(k.cross(v).scale(s))
                .add(k.scale(k.dot(v) * (1.0 - c)));
    }

    /** Sideways curl ("banana") that decays a little every tick. */
    private Vec3 applyCurl(Vec3 vel) {
        // Curl strength below 1e-4 is snapped to 0 so the multiply-by-decay stops for good.
        if (curlStrength < 1.0e-4) {
            curlStrength = 0.0;
            return vel;
        }
        double speed = vel.length();
        // vel × UP is horizontal and perpendicular to travel; for straight vertical motion it is
        // zero and no curl applies.
        Vec3 side = vel.cross(UP);
        if (speed < 1.0e-4 || side.lengthSqr() < 1.0e-6) {
            return vel;
        }
        side = side.normalize();
        Vec3 out = vel.add(side.scale(curlSign * curlStrength * speed));
        curlStrength *= BallTuning.CURL_DECAY;
        // Renormalizing keeps the speed, so curl only bends the path. A strength of 0.0175 turns
        // it about 1° per tick.
        return out.normalize().scale(speed);
    }

    /**
     * Phoenix corkscrew around the flight path. The amplitude shrinks as the ball nears its aim
     * and vanishes within a few blocks.
     */
    private Vec3 helix(Vec3 vel) {
        double speed = vel.length();
        if (speed < 0.2 || !hasAim()) {
            return vel;
        }
        // Pause the corkscrew briefly after each bounce so it doesn't fight the rebound.
        if (tickCount - lastBounceTick < 12) {
            return vel;
        }
        double dist = aim().distanceTo(center());
        // Wide orbit far from the target; hugs the path the last few blocks.
        double amplitude = 0.13 * Mth.clamp((dist - 3.0) / 8.0, 0.0, 1.0);
        if (amplitude < 0.001) {
            return vel;
        }
        // 0.38 radians per tick completes one loop in about 16.5 ticks.
        helixPhase += 0.38;
        Vec3 dir = vel.scale(1.0 / speed);
        // side and upv form a right-angle frame across the flight direction, and the offset
        // circles within that plane.
        Vec3 side = dir.cross(UP);
        if (side.lengthSqr() < 1.0e-6) {
            side = dir.cross(new Vec3(1, 0, 0));
        }
        side = side.normalize();
        Vec3 upv = side.cross(dir).normalize();
        Vec3 offset = side.scale(Math.cos(helixPhase)).add(upv.scale(Math.sin(helixPhase)));
        // Renormalized to the original speed, so the corkscrew changes direction only.
        return dir.add(offset.scale(amplitude)).normalize().scale(speed);
    }

    /**
     * Adds random noise of up to ±0.07 per axis, plus a sideways kick of 0.35 × speed every 15
     * ticks, then restores the speed. Balls slower than 0.2 are left untouched.
     */
    private Vec3 stormJitter(Vec3 vel) {
        double speed = vel.length();
        if (speed < 0.2) {
            return vel;
        }
        Vec3 out = vel.add((random.nextDouble() - 0.5) * 0.14, (random.nextDouble() - 0.5) * 0.14, (random.nextDouble() - 0.5) * 0.14);
        if (tickCount % 15 == 0) {
            Vec3 side = anyPerpendicular(vel).normalize();
            out = out.add(side.scale((random.nextBoolean() ? 1 : -1) * 0.35 * speed));
        }
        return out.normalize().scale(speed);
    }

    private void tryBlink(Vec3 vel) {
        // Blinks only while moving at least 0.3 blocks per tick toward an aim and with the
        // cooldown expired.
        if (!hasAim() || blinkCooldown > 0 || vel.lengthSqr() < 0.3 * 0.3) {
            return;
        }
        Vec3 ctr = center();
        Vec3 to = aim().subtract(ctr);
        double dist = to.length();
        // Only blink when the aim is far enough away.
        if (dist < 7.0) {
            return;
        }
        Vec3 dir = to.scale(1.0 / dist);
        // The hop is capped at 4.5 blocks and always leaves at least 4 blocks to the aim. At 7
        // blocks the hop is 3; at 20 blocks it is 4.5.
        double hop = Math.min(4.5, dist - 4.0);
        Vec3 dest = ctr.add(dir.scale(hop));
        // Reject the teleport if the path to the destination (with body clearance) hits a block.
        BlockHitResult hit = this.level().clip(new net.minecraft.world.level.ClipContext(
                ctr, dest.add(dir.scale(radius())), net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            // A blocked path retries after 10 ticks; a successful blink waits 34 ticks.
            blinkCooldown = 10;
            return;
        }
        blinkCooldown = 34;
        // Rift effect at the old position.
        this.level().broadcastEntityEvent(this, EVENT_BLINK_OUT);
        sound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 0.6f + getEnergyRatio() * 0.6f);
        // Moves the ball without touching its velocity; hasImpulse pushes the change out to
        // clients.
        setCenter(dest);
        this.hasImpulse = true;
        // Rift effect at the new position is sent on the next tick.
        blinkInPending = true;
    }

    // ---- Meteor dive ------------------------------------------------------

    /**
     * Three-stage dive. CLIMB spirals up and around the target, HOVER hangs briefly above it,
     * and DIVE plunges at a point led ahead of the target's motion, detonating on the first
     * block it hits.
     */
    private Vec3 meteorSteer(Vec3 vel) {
        // Outside matches, a NORMAL meteor starts climbing when its target is between 2.5 and 16
        // blocks away, the cooldown is over and its speed exceeds 0.2.
        if (isMatchBall()) {
            return applyHoming(vel); // in a match the meteor simply homes
        }
        byte state = getState();
        if (state == STATE_NORMAL) {
            if (target != null && diveCooldown <= 0 && vel.lengthSqr() > 0.04) {
                double dist = target.distanceTo(this);
                if (dist < 16 && dist > 2.5) {
                    setState(STATE_CLIMB);
                    diveTimer = 0;
                    Vec3 rel = center().subtract(target.position());
                    // Starting the spiral at the ball's current bearing from the target avoids a
                    // sudden jump sideways.
                    spiralAngle = Math.atan2(rel.z, rel.x);
                    sound(SoundEvents.FIRECHARGE_USE, 1.2f, 0.6f);
                }
            }
            return applyHoming(vel);
        }
        // Losing the target aborts a climb or hover, while a dive continues because it aims at the
        // stored divePoint.
        if (target == null && state != STATE_DIVE) {
            cancelDive();
            return vel;
        }
        double speed = vel.length();
        switch (state) {
            case STATE_CLIMB -> {
                diveTimer++;
                // Over 36 ticks the spiral radius shrinks from 5.5 to 1.2 blocks and its height
                // rises from 1 to 12 above the target. At 18 ticks, t is 0.5, giving radius 3.35
                // and height 6.5.
                float t = Mth.clamp(diveTimer / 36f, 0f, 1f);
                spiralAngle += 0.30;
                // Spiral that narrows and rises above the target.
                double r = Mth.lerp(t, 5.5, 1.2);
                double h = Mth.lerp(t, 1.0, 12);
                Vec3 apex = target.position().add(Math.cos(spiralAngle) * r, h, Math.sin(spiralAngle) * r);
                Vec3 desired = apex.subtract(center());
                double d = desired.length();
                if (d < 1.0e-4) {
                    return vel;
                }
                desired = desired.scale(1.0 / d);
                Vec3 current = speed > 1.0e-4 ? vel.scale(1.0 / speed) : desired;
                // Turns at most 28° per tick toward the spiral point, at no less than 0.75 blocks
                // per tick.
                Vec3 dir = rotateTowards(current, desired, Math.toRadians(28.0));
                double want = Math.max(0.75, BallTuning.energySpeed(getHits()) * 0.9);
                // Climb ends after 40 ticks, or earlier once t exceeds 0.6 (from tick 22) with the
                // ball more than 11 blocks above the target.
                if (diveTimer >= 40 || (t > 0.6f && center().y > target.getY() + 11.0)) {
                    setState(STATE_HOVER);
                    diveTimer = 0;
                }
                return dir.scale(want);
            }
            case STATE_HOVER -> {
                diveTimer++;
                // After 18 hover ticks the dive point is fixed, led by six ticks of the target's
                // current velocity.
                if (diveTimer >= 18) {
                    setState(STATE_DIVE);
                    diveTimer = 0;
                    // Aim ahead of the target's motion.
                    divePoint = aimPoint(target).add(target.getDeltaMovement().scale(6));
                    sound(SoundEvents.ENDER_DRAGON_SHOOT, 1.5f, 0.7f);
                    this.level().broadcastEntityEvent(this, EVENT_DIVE);
                    if (this.level() instanceof ServerLevel serverLevel) {
                        ModNetwork.sendShake(serverLevel, center(), 1.0f + getPower(), 20.0f, 10);
                    }
                }
                // Slow down and hang almost still while creeping gently above the target.
                Vec3 hover = vel.scale(0.55).add(0.0, 0.020 * Math.sin(diveTimer * 0.8), 0.0);
                Vec3 above = target.position().add(0.0, 12.0, 0.0).subtract(center());
                // Each tick keeps 55% of the velocity and adds 3% of the offset to a point 12
                // blocks above the target, plus a small bob.
                hover = hover.add(above.scale(0.030));
                return hover;
            }
            case STATE_DIVE -> {
                diveTimer++;
                Vec3 desired = divePoint.subtract(center());
                double d = desired.length();
                // The dive gives up on reaching the dive point or after 70 ticks; a block hit
                // normally ends it earlier through moveWithBounces.
                if (d < 1.0e-4 || diveTimer > 70) {
                    cancelDive();
                    return vel;
                }
                desired = desired.scale(1.0 / d);
                Vec3 current = speed > 1.0e-4 ? vel.scale(1.0 / speed) : desired;
                // Sharp turn for the first few ticks, then nearly locked onto the dive point.
                Vec3 dir = rotateTowards(current, desired, Math.toRadians(diveTimer < 6 ? 60 : 8));
                // Speed grows by at most 0.35 per tick up to 1.6 + 0.9 × power. From 0.5 with
                // power 0 it goes 0.85, 1.2, 1.55, then 1.6.
                double diveSpeed = 1.6 + getPower() * 0.9;
                return dir.scale(Math.min(diveSpeed, speed + 0.35));
            }
            default -> {
                return vel;
            }
        }
    }

    /**
     * Does nothing when no dive is running, so calling it from strike or NORMAL leaves the
     * cooldown alone.
     */
    private void cancelDive() {
        if (getState() != STATE_NORMAL) {
            setState(STATE_NORMAL);
            // Wait a while before the next dive.
            diveCooldown = 80;
            diveTimer = 0;
        }
    }

    // ---- Movement & bouncing ---------------------------------------------

    private Vec3 moveWithBounces(Vec3 vel) {
        // Moves the center in up to four swept sub-steps. Each sub-step casts a ray from the
        // center, extended by the radius, against block colliders. On the server a nearer player
        // hit ends the move; a block hit places the ball at contact and reflects the velocity.
        Vec3 pos = center();
        boolean server = !this.level().isClientSide;
        double radius = radius();
        Vec3 remaining = vel;

        // The four-step limit ends corner cases; travel left after the fourth bounce is dropped.
        for (int i = 0; i < 4 && remaining.lengthSqr() > 1.0e-10; i++) {
            Vec3 dir = remaining.normalize();
            Vec3 end = pos.add(remaining);
            BlockHitResult blockHit = this.level().clip(new net.minecraft.world.level.ClipContext(
                    pos, end.add(dir.scale(radius)),
                    net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, this));

            if (server) {
                // The search box covers the whole step inflated by 1 block, and only entities
                // passing canHitEntity count.
                EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                        this.level(), this, pos, end,
                        this.getBoundingBox().expandTowards(remaining).inflate(1.0), this::canHitEntity);
                // The player wins if no block was hit or the player is no farther than the block
                // hit point.
                if (entityHit != null
                        && (blockHit.getType() == HitResult.Type.MISS
                        || entityHit.getLocation().distanceToSqr(pos) <= blockHit.getLocation().distanceToSqr(pos))) {
                    // The ball stays at the start of this sub-step. The velocity is stored first
                    // because explode reads getDeltaMovement for its damage speed and knockback
                    // direction.
                    setCenter(pos);
                    this.setDeltaMovement(vel);
                    onHitEntity(entityHit);
                    return vel;
                }
            }

            if (blockHit.getType() == HitResult.Type.MISS) {
                pos = end;
                break;
            }

            Vec3 normal = Vec3.atLowerCornerOf(blockHit.getDirection().getNormal());
            // Backs the hit point off by the radius so the body touches, rather than enters, the
            // block. If that point lies behind the sub-step start, the ball stays put.
            Vec3 contact = blockHit.getLocation().subtract(dir.scale(radius));
            if (contact.subtract(pos).dot(dir) < 0) {
                contact = pos;
            }
            // Lift the center off the surface so it never sticks in the wall.
            double clearance = contact.subtract(blockHit.getLocation()).dot(normal);
            if (clearance < 0.02) {
                contact = contact.add(normal.scale(0.02 - clearance));
            }

            // A diving meteor detonates on the first block it reaches instead of bouncing, with
            // its impact velocity stored for explode.
            if (server && getState() == STATE_DIVE) {
                setCenter(contact);
                this.setDeltaMovement(vel);
                explode(null);
                return vel;
            }

            // Share of this step's travel used up before reaching the contact point.
            double fraction = Mth.clamp(contact.distanceTo(pos) / remaining.length(), 0.0, 1.0);
            pos = contact;

            // vn is negative when moving into the face. Velocity (0.5, -0.8, 0) on a floor gives
            // tangent (0.5, 0, 0) and a rebound of 0.8 × RESTITUTION upward.
            double vn = vel.dot(normal);
            Vec3 tangent = vel.subtract(normal.scale(vn));
            // A soft impact below SETTLE_SPEED zeroes the normal part instead of rebounding, and
            // sends no bounce event, so a resting ball does not chatter.
            boolean settle = -vn < BallTuning.SETTLE_SPEED;
            Vec3 bounce = settle ? Vec3.ZERO : normal.scale(-vn * BallTuning.RESTITUTION);
            vel = tangent.scale(BallTuning.BOUNCE_FRICTION).add(bounce);
            if (blockHit.getDirection() == Direction.UP) {
                groundContact = true;
            }
            if (!settle) {
                onBounce(blockHit, -vn);
            }
            remaining = vel.scale(1.0 - fraction);
        }
        setCenter(pos);
        return vel;
    }

    /**
     * Server-only. It records the bounce tick for the helix pause, sends a bounce effect packet,
     * plays a variant sound, and fires EVENT_BOUNCE for client particles.
     */
    private void onBounce(BlockHitResult hit, double impactSpeed) {
        if (this.level().isClientSide) {
            return;
        }
        lastBounceTick = tickCount;
        if (this.level() instanceof ServerLevel serverLevel) {
            // Visual scale includes the overcharge doubling but not the dive enlargement.
            float visualScale = getVariant().size(getEnergyRatio())
                    * (isOvercharged() ? 2.0f : 1.0f);
            ModNetwork.sendBounce(serverLevel, hit.getLocation(), hit.getDirection(),
                    getVariant(), getPower(), visualScale, (float) impactSpeed);
        }
        float ratio = getEnergyRatio();
        // Volume follows impact speed: 0.5 gives 0.75, clamped between 0.15 and 1.2.
        float volume = (float) Mth.clamp(impactSpeed * 1.5, 0.15, 1.2);
        SoundEvent s = switch (getVariant()) {
            case METEOR -> SoundEvents.BASALT_HIT;
            case TEMPEST -> SoundEvents.COPPER_HIT;
            case VOID -> SoundEvents.ENDER_CHEST_CLOSE;
            case FROST -> SoundEvents.GLASS_HIT;
            case PHOENIX -> SoundEvents.FIRE_EXTINGUISH;
            default -> SoundEvents.AMETHYST_BLOCK_HIT;
        };
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), s, SoundSource.NEUTRAL,
                volume, 0.8f + ratio * 0.8f + random.nextFloat() * 0.2f);
        this.level().broadcastEntityEvent(this, EVENT_BOUNCE);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Only players trigger a detonation, and a ball that is already exploding ignores further
        // hits.
        if (this.level().isClientSide || this.isExploding()) {
            return;
        }
        if (result.getEntity() instanceof Player victim) {
            explode(victim);
        }
    }

    /**
     * Damages and knocks back the direct victim, if any. It then pushes every other player in a
     * power-scaled radius, sends shake, sounds and lightning, returns the item, and starts the
     * explosion countdown.
     */
    private void explode(@Nullable Player victim) {
        Vec3 vel = this.getDeltaMovement();
        double speed = vel.length();
        float ratio = getEnergyRatio();
        float power = getPower();
        // The damage speed is at least 80% of the energy speed, so a ball that slowed down still
        // hits as hard as its energy allows.
        float damage = BallTuning.damage(getHits(), Math.max(speed, BallTuning.energySpeed(getHits()) * 0.8));
        Vec3 ctr = center();
        Entity attacker = this.getOwner();
        BallVariant variant = getVariant();
        boolean diveSlam = getState() == STATE_DIVE;

        if (victim != null) {
            victim.hurt(ModDamageTypes.milaRex(this.level(), this, attacker), damage);
            if (speed > 1.0e-4) {
                Vec3 dir = vel.scale(1.0 / speed);
                double strength = (BallTuning.VICTIM_KNOCKBACK_BASE + BallTuning.VICTIM_KNOCKBACK_MAX_BONUS * power)
                        * BallTuning.knockbackMultiplier();
                double up = (0.3 + 0.55 * power) * BallTuning.knockbackMultiplier();
                // Vertical push is never less than up, even when the ball was travelling downward.
                victim.push(dir.x * strength, Math.max(up, dir.y * strength * 0.5 + up), dir.z * strength);
                victim.hurtMarked = true;
            }
            applyVictimEffect(victim, ratio);
        }

        double radius = BallTuning.SHOCKWAVE_RADIUS_BASE + BallTuning.SHOCKWAVE_RADIUS_MAX_BONUS * power;
        if (diveSlam) {
            radius *= 1.4;
        }
        double waveStrength = (BallTuning.SHOCKWAVE_KNOCKBACK_BASE + BallTuning.SHOCKWAVE_KNOCKBACK_MAX_BONUS * power)
                * BallTuning.knockbackMultiplier();
        for (Player p : this.level().players()) {
            // The direct victim is skipped so it is not pushed a second time by the wave.
            if (p == victim || p.isSpectator() || !p.isAlive() || p.level() != this.level()) {
                continue;
            }
            Vec3 away = p.position().add(0, p.getBbHeight() * 0.5, 0).subtract(ctr);
            double dist = away.length();
            if (dist > radius) {
                continue;
            }
            // Falloff is 1.0 at the center and 0.25 at the edge. Halfway out it is 0.625.
            double falloff = 0.25 + 0.75 * (1.0 - dist / radius);
            Vec3 pushDir = dist > 1.0e-3 ? away.scale(1.0 / dist) : UP;
            double s = waveStrength * falloff;
            // Every player in range gets at least 0.25 × falloff of upward lift.
            p.push(pushDir.x * s, Math.max(0.25 * falloff, pushDir.y * s * 0.5 + 0.2 * falloff), pushDir.z * s);
            p.hurtMarked = true;
            if (diveSlam || variant == BallVariant.TEMPEST) {
                // Tempest deals a flat 2 + 4 × power, 4.0 at power 0.5. A dive slam deals 80% of
                // the hit damage scaled by falloff.
                float areaDamage = variant == BallVariant.TEMPEST
                        ? 2.0f + power * 4.0f
                        : damage * (float) falloff * 0.8f;
                p.hurt(ModDamageTypes.milaRex(this.level(), this, attacker), areaDamage);
            }
            if (variant == BallVariant.FROST) {
                // Frost chills players in the wave at half the energy ratio used on a direct
                // victim.
                applyVictimEffect(p, ratio * 0.5f);
            }
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            float shakeMul = diveSlam ? 1.5f : 1.0f;
            // Shake strength, radius and duration all grow with power; a dive slam makes it 50%
            // stronger.
            ModNetwork.sendShake(serverLevel, ctr,
                    (BallTuning.IMPACT_SHAKE_BASE + BallTuning.IMPACT_SHAKE_MAX_BONUS * power) * shakeMul,
                    BallTuning.IMPACT_SHAKE_RADIUS_BASE + BallTuning.IMPACT_SHAKE_RADIUS_MAX_BONUS * power,
                    BallTuning.IMPACT_SHAKE_TICKS_BASE + Math.round(BallTuning.IMPACT_SHAKE_TICKS_MAX_BONUS * power));
        }
        impactSounds(ratio, power);
        variantImpact(power);
        // The item is handed back at detonation, not when the explosion ends.
        giveBackToLastHitter();
        this.level().broadcastEntityEvent(this, EVENT_IMPACT);
        this.explodeTicks = getVariant().explosionTicks(isOvercharged());
        this.entityData.set(DATA_EXPLODING, true);
        this.setState(STATE_NORMAL);
        this.setDeltaMovement(Vec3.ZERO);
    }

    private void applyVictimEffect(Player victim, float ratio) {
        switch (getVariant()) {
            // Fire lasts 2 to 6 seconds, rounded with the ratio.
            case METEOR, PHOENIX -> victim.igniteForSeconds(2 + Math.round(ratio * 4));
            case VOID -> victim.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30 + Math.round(ratio * 40), 0));
            case FROST -> {
                // Freeze ticks are raised to 160 to 400 but never lowered; slowness at amplifier 1
                // lasts 60 to 180 ticks.
                victim.setTicksFrozen(Math.max(victim.getTicksFrozen(), 160 + Math.round(ratio * 240)));
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60 + Math.round(ratio * 120), 1));
            }
            default -> {
            }
        }
    }

    private void impactSounds(float ratio, float power) {
        // A shared blast scaled by power, layered with a variant-specific sound.
        sound(SoundEvents.GENERIC_EXPLODE.value(), 0.5f + power * 1.5f, 0.7f + ratio * 0.5f);
        switch (getVariant()) {
            case METEOR -> {
                sound(SoundEvents.GENERIC_EXPLODE.value(), 2.0f, 0.5f);
                sound(SoundEvents.LAVA_EXTINGUISH, 2.0f, 0.6f);
            }
            case TEMPEST -> sound(SoundEvents.LIGHTNING_BOLT_THUNDER, 3.0f, 1.0f);
            case VOID -> {
                sound(SoundEvents.ENDER_DRAGON_GROWL, 1.2f, 0.6f);
                sound(SoundEvents.WARDEN_SONIC_BOOM, 1.5f, 0.8f);
            }
            case FROST -> {
                sound(SoundEvents.GLASS_BREAK, 2.0f, 0.6f);
                sound(SoundEvents.PLAYER_HURT_FREEZE, 1.5f, 0.8f);
            }
            case PHOENIX -> {
                sound(SoundEvents.BLAZE_DEATH, 1.5f, 0.8f);
                sound(SoundEvents.FIRECHARGE_USE, 2.0f, 0.7f);
            }
            default -> {
                sound(SoundEvents.FIREWORK_ROCKET_BLAST, 1.0f + ratio * 0.5f, 0.9f + ratio * 0.5f);
                if (power > 0.6f) {
                    // Unlisted variants add thunder only above power 0.6, starting silent and
                    // reaching volume 1.0 at power 1.
                    sound(SoundEvents.LIGHTNING_BOLT_THUNDER, (power - 0.6f) * 2.5f, 0.8f + ratio * 0.4f);
                }
            }
        }
    }

    private void variantImpact(float power) {
        if (getVariant() == BallVariant.TEMPEST) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(this.level());
            if (bolt != null) {
                bolt.moveTo(this.getX(), this.getY(), this.getZ());
                // A visual-only bolt shows the flash and sound without lighting fires or hurting
                // anyone.
                bolt.setVisualOnly(true);
                this.level().addFreshEntity(bolt);
            }
        }
    }

    /** Void: pull nearby players in, then blast them outward. */
    private void voidImplosionTick(int age) {
        float power = getPower();
        Vec3 ctr = center();
        double radius = 6.0 + power * 4.0;
        int implode = implosionTicks();
        if (age < implode) {
            for (Player p : this.level().players()) {
                if (p.isSpectator() || !p.isAlive() || p.level() != this.level()) {
                    continue;
                }
                Vec3 to = ctr.subtract(p.position().add(0, p.getBbHeight() * 0.5, 0));
                double dist = to.length();
                // Players within 1 block of the center are not pulled, which avoids dividing by a
                // near-zero distance and overshooting.
                if (dist > radius || dist < 1.0) {
                    continue;
                }
                // Pull goes from 0.072 at the edge to 0.18 near the center, with a small upward
                // lift each tick.
                double pull = 0.18 * (0.4 + 0.6 * (1.0 - dist / radius));
                Vec3 d = to.scale(1.0 / dist);
                p.push(d.x * pull, d.y * pull * 0.6 + 0.02, d.z * pull);
                p.hurtMarked = true;
            }
        } else if (age == implode) {
            sound(SoundEvents.GENERIC_EXPLODE.value(), 2.5f, 0.5f);
            for (Player p : this.level().players()) {
                if (p.isSpectator() || !p.isAlive() || p.level() != this.level()) {
                    continue;
                }
                Vec3 away = p.position().add(0, p.getBbHeight() * 0.5, 0).subtract(ctr);
                double dist = away.length();
                if (dist > radius) {
                    continue;
                }
                // At power 1 the outward push is 2.4 at the center and 0.96 at the edge, with at
                // least 0.4 of upward lift.
                double s = (1.2 + power * 1.2) * (0.4 + 0.6 * (1.0 - dist / radius));
                Vec3 d = dist > 1.0e-3 ? away.scale(1.0 / dist) : UP;
                p.push(d.x * s, Math.max(0.4, d.y * s * 0.5 + 0.3), d.z * s);
                p.hurtMarked = true;
            }
            if (this.level() instanceof ServerLevel serverLevel) {
                ModNetwork.sendShake(serverLevel, ctr, 4.0f + power * 4.0f, 30.0f, 14);
            }
        }
    }

    /**
     * Match balls are only removed when they fall 8 blocks below the world floor. Free balls are
     * also returned and removed after idling or going without a target too long.
     */
    private void tickLifecycle(Vec3 vel) {
        // Match balls persist until scored or swallowed by the void; the roam/idle reap never applies.
        if (isMatchBall()) {
            if (this.getY() < this.level().getMinBuildHeight() - 8) {
                discard();
            }
            return;
        }
        if (!isHunting()) {
            noTargetTicks++;
            // A speed below 0.02 blocks per tick counts as idle; any faster tick resets the idle
            // count.
            if (vel.lengthSqr() < 0.02 * 0.02) {
                idleTicks++;
            } else {
                idleTicks = 0;
            }
            if (idleTicks > BallTuning.IDLE_RETURN_TICKS || noTargetTicks > BallTuning.NO_TARGET_RETURN_TICKS) {
                giveBackToLastHitter();
                discard();
            }
        } else {
            noTargetTicks = 0;
            idleTicks = 0;
        }
        // Falling below the world also returns the item, whether or not the ball is hunting.
        if (this.getY() < this.level().getMinBuildHeight() - 8) {
            giveBackToLastHitter();
            discard();
        }
    }

    /**
     * Looks up the last hitter among online players. A living one gets the item in their
     * inventory, or dropped at their feet if it is full; otherwise the item drops where the ball
     * is.
     */
    private void giveBackToLastHitter() {
        if (this.level().isClientSide) {
            return;
        }
        ItemStack stack = new ItemStack(ModItems.itemFor(getVariant()));
        ServerPlayer receiver = null;
        if (lastHitterUuid != null && this.level().getServer() != null) {
            receiver = this.level().getServer().getPlayerList().getPlayer(lastHitterUuid);
        }
        if (receiver != null && receiver.isAlive()) {
            if (!receiver.getInventory().add(stack)) {
                receiver.drop(stack, false);
            }
            receiver.level().playSound(null, receiver.getX(), receiver.getY(), receiver.getZ(),
                    SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5f, 1.6f);
        } else {
            this.spawnAtLocation(stack);
        }
    }

    // ====================================================================
    //  Effects (client-side particles)
    // ====================================================================

    private static final float[] FLAME_ORANGE = {1.0f, 0.45f, 0.10f};
    /**
     * Fixed particle colors as red, green and blue in the 0 to 1 range.
     */
    private static final float[] FLAME_GOLD = {1.0f, 0.75f, 0.20f};
    private static final float[] SMOKE_DARK = {0.12f, 0.10f, 0.10f};
    private static final float[] INK = {0.10f, 0.02f, 0.16f};
    private static final float[] MIST = {0.9f, 0.96f, 1.0f};
    private static final float[] ROCK = {0.15f, 0.06f, 0.04f};
    private static final float[] VOID_SHARD = {0.08f, 0.00f, 0.12f};
    private static final float[] STORM = {0.7f, 0.85f, 1.0f};
    private static final float[] VIOLET = {0.65f, 0.2f, 1.0f};
    private static final float[] FX_WHITE = {1.0f, 1.0f, 1.0f};

    /**
     * Blends the color toward white by whiten and packs size into the alpha byte. Color 0.2 with
     * whiten 0.5 becomes 0.6, or 153; size 0.5 becomes alpha 128.
     */
    private static ColorParticleOption fx(ParticleType<ColorParticleOption> type, float[] c, float size, float whiten) {
        int r = Math.round(Mth.clamp(c[0] + (1 - c[0]) * whiten, 0f, 1f) * 255);
        int g = Math.round(Mth.clamp(c[1] + (1 - c[1]) * whiten, 0f, 1f) * 255);
        int b = Math.round(Mth.clamp(c[2] + (1 - c[2]) * whiten, 0f, 1f) * 255);
        int a = Math.round(Mth.clamp(size, 0f, 1f) * 255);
        return ColorParticleOption.create(type, FastColor.ARGB32.color(a, r, g, b));
    }

    private Vec3 randomDir() {
        double theta = random.nextDouble() * Math.PI * 2.0;
        // Taking acos of a uniform value in -1 to 1 spreads the directions evenly over the sphere
        // instead of bunching them at the poles.
        double phi = Math.acos(2.0 * random.nextDouble() - 1.0);
        return new Vec3(Math.sin(phi) * Math.cos(theta), Math.cos(phi), Math.sin(phi) * Math.sin(theta));
    }

    private void emit(ParticleType<ColorParticleOption> type, float[] c, float size, float whiten,
                      Vec3 p, double spread, double vx, double vy, double vz) {
        // spread jitters the spawn point inside a cube of that side length centered on p; velocity
        // is passed through unchanged.
        this.level().addParticle(fx(type, c, size, whiten),
                p.x + (random.nextDouble() - 0.5) * spread,
                p.y + (random.nextDouble() - 0.5) * spread,
                p.z + (random.nextDouble() - 0.5) * spread,
                vx, vy, vz);
    }

    private void spark(float[] c, float size, float whiten, Vec3 p, double spread, double vx, double vy, double vz) {
        emit(ModParticles.ENERGY_SPARK.get(), c, size, whiten, p, spread, vx, vy, vz);
    }

    private void shard(float[] c, float size, float whiten, Vec3 p, double spread, double vx, double vy, double vz) {
        emit(ModParticles.ENERGY_SHARD.get(), c, size, whiten, p, spread, vx, vy, vz);
    }

    private void flame(float[] c, float size, Vec3 p, double spread, double vx, double vy, double vz) {
        emit(ModParticles.ENERGY_FLAME.get(), c, size, 0f, p, spread, vx, vy, vz);
    }

    private void smoke(float[] c, float size, Vec3 p, double spread, double vx, double vy, double vz) {
        emit(ModParticles.ENERGY_SMOKE.get(), c, size, 0f, p, spread, vx, vy, vz);
    }

    private void flake(float[] c, float size, Vec3 p, double spread, double vx, double vy, double vz) {
        // Flakes are always slightly whitened.
        emit(ModParticles.ENERGY_FLAKE.get(), c, size, 0.30f, p, spread, vx, vy, vz);
    }

    /** Meteor shards are volcanic rock and Void shards are dark; others use the ball's color. */
    private float[] shardColor(float[] c) {
        return switch (getVariant()) {
            case METEOR -> ROCK;
            case VOID -> VOID_SHARD;
            default -> c;
        };
    }

    /** Shards are lightly whitened, except for Meteor and Void which keep their dark colors. */
    private float shardWhiten() {
        return getVariant() == BallVariant.METEOR || getVariant() == BallVariant.VOID ? 0.0f : 0.30f;
    }

    /** A white flash plus a burst of colored sparks, scaled by strength. */
    private void bigFlash(Vec3 at, float[] c, float strength) {
        spark(FX_WHITE, 1.0f, 1.0f, at, 0.0, 0, 0, 0);
        int n = Math.round(12 * strength);
        for (int i = 0; i < n; i++) {
            Vec3 d = randomDir();
            double s = 0.04 + random.nextDouble() * 0.10 * strength;
            spark(c, 0.85f + random.nextFloat() * 0.15f, 0.4f, at, 0.3,
                    d.x * s, d.y * s, d.z * s);
        }
    }

    // ---- Live trail ---------------------------------------------------------

    private void spawnTrail(Vec3 from, Vec3 to) {
        // Client trail for the segment moved this tick. A ball at rest shows only a faint flicker;
        // a moving one streams sparks, glows, debris and variant particles backward along the
        // segment.
        float power = getPower();
        float ratio = getEnergyRatio();
        boolean over = isOvercharged();
        BallVariant variant = getVariant();
        float[] c = colorFor(power);
        Vec3 vel = getDeltaMovement();
        double speed = vel.length();
        // Unit vector opposite to travel, so particles drift behind the ball; it is zero when the
        // ball is still.
        Vec3 back = speed > 1.0e-4 ? vel.scale(-1.0 / speed) : Vec3.ZERO;
        double spread = radius();
        byte state = getState();

        // A ball at rest still performs: a slow ember flicker, punctuated by the variant's idle life.
        if (speed < 0.02) {
            // nextInt(1) always returns 0, so an overcharged ball flickers every tick and a normal
            // one on about a third of ticks.
            if (random.nextInt(over ? 1 : 3) == 0) {
                Vec3 p = to.add((random.nextDouble() - 0.5) * 1.8 * spread,
                        (random.nextDouble() - 0.5) * 1.8 * spread,
                        (random.nextDouble() - 0.5) * 1.8 * spread);
                spark(c, 0.35f + random.nextFloat() * 0.3f, 0.2f, p, 0.0,
                        0, 0.012 + random.nextDouble() * 0.01, 0);
            }
            idleVariantParticles(to, spread);
            return;
        }

        // Hot sparks streaming back, more of them with energy.
        int sparks = (4 + Math.round(ratio * 12)) * (over ? 2 : 1);
        double jitter = (0.18 + ratio * 0.22) * (over ? 2.0 : 1.0) * spread * 2.0;
        for (int i = 0; i < sparks; i++) {
            Vec3 p = from.lerp(to, random.nextDouble());
            spark(c, random.nextFloat() * 0.25f, random.nextFloat() * 0.5f, p, jitter,
                    back.x * 0.04 + (random.nextDouble() - 0.5) * 0.03,
                    back.y * 0.04 + (random.nextDouble() - 0.5) * 0.03 + 0.008,
                    back.z * 0.04 + (random.nextDouble() - 0.5) * 0.03);
        }

        // Soft glow around the body.
        int glows = (1 + Math.round(ratio * 3)) * (over ? 2 : 1);
        for (int i = 0; i < glows; i++) {
            Vec3 p = from.lerp(to, random.nextDouble());
            spark(c, 0.7f + random.nextFloat() * 0.3f, 0.1f, p,
                    0.24 * spread, back.x * 0.02, back.y * 0.02 + 0.004, back.z * 0.02);
        }

        // Debris chipped from the surface.
        if (ratio > 0.25f && random.nextFloat() < Math.min(1f, ratio * 0.7f * (over ? 2f : 1f))) {
            int shards = 1 + random.nextInt(over ? 4 : 2);
            for (int i = 0; i < shards; i++) {
                shard(shardColor(c), 0.2f + random.nextFloat() * 0.4f, shardWhiten(), to, 0.0,
                        back.x * 0.12 + (random.nextDouble() - 0.5) * 0.18,
                        back.y * 0.12 + random.nextDouble() * 0.12,
                        back.z * 0.12 + (random.nextDouble() - 0.5) * 0.18);
            }
        }

        // Overcharged: white-hot streamers behind the ball.
        if (over) {
            for (int i = 0; i < 6; i++) {
                // White-hot streamers spawn anywhere up to 2.5 radii behind the center.
                Vec3 p = to.add(back.scale(random.nextDouble() * 2.5 * spread));
                spark(c, 0.15f + random.nextFloat() * 0.3f, 0.9f, p, 0.6,
                        back.x * 0.15 + (random.nextDouble() - 0.5) * 0.08,
                        back.y * 0.15 + (random.nextDouble() - 0.5) * 0.08,
                        back.z * 0.15 + (random.nextDouble() - 0.5) * 0.08);
            }
        }

        // ---- Variant-specific trail ----
        switch (variant) {
            case METEOR -> {
                // Flames and dark smoke, heavier during a dive.
                int flames = 3 + Math.round(ratio * 5) + (state == STATE_DIVE ? 10 : 0);
                for (int i = 0; i < flames; i++) {
                    Vec3 p = from.lerp(to, random.nextDouble());
                    flame(FLAME_ORANGE, 0.3f + random.nextFloat() * 0.4f, p, spread * 1.6,
                            back.x * 0.08, back.y * 0.08 + 0.02, back.z * 0.08);
                }
                for (int i = 0; i < 2 + (state == STATE_DIVE ? 4 : 0); i++) {
                    smoke(SMOKE_DARK, 0.4f + random.nextFloat() * 0.4f, to.add(back.scale(spread)), spread * 1.2,
                            back.x * 0.05, 0.03, back.z * 0.05);
                }
                if (random.nextInt(4) == 0) {
                    shard(FLAME_ORANGE, 0.4f, 0.3f, to, spread, (random.nextDouble() - 0.5) * 0.2, 0.2, (random.nextDouble() - 0.5) * 0.2);
                }
            }
            case TEMPEST -> {
                // Small storm sparks flitting around the body.
                for (int i = 0; i < 4 + Math.round(ratio * 4); i++) {
                    Vec3 p = from.lerp(to, random.nextDouble());
                    spark(STORM, 0.05f, 0.8f, p,
                            spread * 2.4, (random.nextDouble() - 0.5) * 0.25, (random.nextDouble() - 0.5) * 0.25, (random.nextDouble() - 0.5) * 0.25);
                }
            }
            case VOID -> {
                // Violet motes drawn inward into the ball.
                for (int i = 0; i < 4 + Math.round(ratio * 3); i++) {
                    // Motes start 1.5 to 3.5 radii out and move 8% of their offset back toward the
                    // center each tick.
                    Vec3 p = to.add(randomDir().scale(spread * (1.5 + random.nextDouble() * 2.0)));
                    Vec3 in = to.subtract(p).scale(0.08);
                    spark(VIOLET, 0.10f + random.nextFloat() * 0.15f, 0.2f, p, 0.1, in.x, in.y, in.z);
                }
                if (random.nextInt(3) == 0) {
                    smoke(INK, 0.5f, to, spread, back.x * 0.03, 0.01, back.z * 0.03);
                }
            }
            case FROST -> {
                // A snowy wake of flakes and mist behind the ball.
                for (int i = 0; i < 3 + Math.round(ratio * 4); i++) {
                    Vec3 p = from.lerp(to, random.nextDouble());
                    flake(FX_WHITE, 0.3f + random.nextFloat() * 0.4f, p, spread * 2.0,
                            back.x * 0.03, -0.01, back.z * 0.03);
                }
                if (random.nextInt(2) == 0) {
                    smoke(MIST, 0.5f, to, spread, back.x * 0.01, 0.005, back.z * 0.01);
                }
            }
            case PHOENIX -> {
                // Gold and orange flames streaming back and rising.
                for (int i = 0; i < 3 + Math.round(ratio * 5); i++) {
                    Vec3 p = from.lerp(to, random.nextDouble());
                    flame(i % 2 == 0 ? FLAME_GOLD : FLAME_ORANGE, 0.3f + random.nextFloat() * 0.4f, p, spread * 1.8,
                            back.x * 0.06 + (random.nextDouble() - 0.5) * 0.05, 0.04 + random.nextDouble() * 0.04, back.z * 0.06 + (random.nextDouble() - 0.5) * 0.05);
                }
                if (random.nextInt(2) == 0) {
                    spark(FX_WHITE, 0.5f, 1.0f, to.add(back.scale(spread)), spread * 1.5, back.x * 0.03, 0.02, back.z * 0.03);
                }
            }
            default -> {}
        }
    }

    /** The variant still breathes while stationary, so a resting ball looks alive. */
    private void idleVariantParticles(Vec3 to, double spread) {
        // Variant particles for a ball at rest; void emits one inward mote every tick, the others
        // only at random.
        switch (getVariant()) {
            case METEOR -> {
                if (random.nextInt(2) == 0) {
                    smoke(SMOKE_DARK, 0.4f, to, spread * 2.0, 0, 0.03, 0);
                }
            }
            case TEMPEST -> {
                if (random.nextInt(3) == 0) {
                    spark(STORM, 0.05f, 0.8f, to, spread * 2.5, 0, 0, 0);
                }
            }
            case VOID -> {
                Vec3 p = to.add(randomDir().scale(spread * 2.5));
                Vec3 in = to.subtract(p).scale(0.05);
                spark(VIOLET, 0.12f, 0.2f, p, 0.1, in.x, in.y, in.z);
            }
            case FROST -> {
                if (random.nextInt(3) == 0) {
                    flake(FX_WHITE, 0.4f, to, spread * 2.5, 0, -0.01, 0);
                }
            }
            case PHOENIX -> {
                if (random.nextInt(2) == 0) {
                    flame(FLAME_GOLD, 0.4f, to, spread * 2.0, 0, 0.04, 0);
                }
            }
            default -> {}
        }
    }

    // ====================================================================
    //  Entity events (client side)
    // ====================================================================

    @Override
    public void handleEntityEvent(byte id) {
        // Runs on clients when the server broadcasts one of the event ids; each case sets client
        // timers and spawns a burst at the ball's current center.
        switch (id) {
            case EVENT_STRUCK -> {
                fractureTicks = FRACTURE_DURATION;
                fractureBurst(1.0f);
            }
            case EVENT_BOUNCE -> {
                // Taking the maximum keeps a running strike fracture from being cut short by a
                // bounce.
                fractureTicks = Math.max(fractureTicks, FRACTURE_DURATION / 3);
                bounceBurst();
            }
            case EVENT_IMPACT -> {
                // Same start tick and trail reset as the DATA_EXPLODING sync, so either signal
                // starts the explosion visuals.
                explodeStartTick = tickCount;
                trail.clear();
                impactBurst();
            }
            case EVENT_OVERCHARGE -> overchargeBurst();
            case EVENT_BLINK_OUT -> {
                // Only the departure clears the trail, which keeps it from drawing a streak across
                // the teleport gap.
                blinkFxTicks = 8;
                blinkFxPos = center();
                trail.clear();
                blinkBurst(center());
            }
            case EVENT_BLINK_IN -> {
                blinkFxTicks = 8;
                blinkFxPos = center();
                blinkBurst(center());
            }
            case EVENT_DIVE -> diveBurst();
            default -> super.handleEntityEvent(id);
        }
    }

    /** Burst of shards, sparks and glows from the ball's center, scaled by strength. */
    private void fractureBurst(float strength) {
        float power = getPower();
        float[] c = colorFor(power);
        Vec3 ctr = center();
        double spread = radius();

        // Shards start on the ball's surface and fly outward.
        int shards = Math.round((16 + power * 20) * strength);
        for (int i = 0; i < shards; i++) {
            Vec3 d = randomDir();
            double s = (0.18 + random.nextDouble() * 0.35) * (0.8 + power * 0.6);
            Vec3 start = ctr.add(d.scale((0.5 + random.nextDouble() * 0.5) * spread));
            shard(shardColor(c), 0.3f + random.nextFloat() * 0.7f, shardWhiten(), start, 0.0,
                    d.x * s, d.y * s + 0.08, d.z * s);
        }
        int sparks = Math.round((40 + power * 40) * strength);
        for (int i = 0; i < sparks; i++) {
            Vec3 d = randomDir();
            double s = (0.25 + random.nextDouble() * 0.5) * (0.8 + power * 0.8);
            spark(c, random.nextFloat() * 0.3f, 0.8f, ctr, 0.0, d.x * s, d.y * s, d.z * s);
        }

        // Faint, slow glow burst.
        int glows = Math.round((8 + power * 8) * strength);
        for (int i = 0; i < glows; i++) {
            Vec3 d = randomDir();
            double s = 0.04 + random.nextDouble() * 0.08;
            spark(c, 0.75f + random.nextFloat() * 0.25f, 0.20f, ctr, 0.0, d.x * s, d.y * s, d.z * s);
        }

        // Variant-flavoured ejecta.
        int extra = Math.round(22 * strength);
        switch (getVariant()) {
            case METEOR -> { for (int i = 0; i < extra; i++) { Vec3 d = randomDir(); flame(FLAME_ORANGE, 0.5f, ctr, spread, d.x * 0.3, d.y * 0.3, d.z * 0.3); } }
            case TEMPEST -> { for (int i = 0; i < extra; i++) { Vec3 d = randomDir(); spark(STORM, 0.06f, 0.9f, ctr, spread, d.x * 0.5, d.y * 0.5, d.z * 0.5); } }
            case VOID -> { for (int i = 0; i < extra; i++) { Vec3 d = randomDir(); spark(VIOLET, 0.15f, 0.3f, ctr, spread, d.x * 0.8, d.y * 0.8, d.z * 0.8); } }
            case FROST -> { for (int i = 0; i < extra; i++) { Vec3 d = randomDir(); flake(FX_WHITE, 0.5f, ctr, spread, d.x * 0.3, d.y * 0.3, d.z * 0.3); } }
            case PHOENIX -> { for (int i = 0; i < extra; i++) { Vec3 d = randomDir(); flame(FLAME_GOLD, 0.5f, ctr, spread, d.x * 0.35, d.y * 0.35 + 0.1, d.z * 0.35); } }
            default -> {}
        }
    }

    /** Small burst of shards, sparks and variant debris on every bounce. */
    private void bounceBurst() {
        float power = getPower();
        float[] c = colorFor(power);
        Vec3 ctr = center();

        // At power 0.5 a bounce makes 6 shards and 17 sparks, plus the variant debris.
        int shards = 3 + Math.round(power * 6);
        for (int i = 0; i < shards; i++) {
            Vec3 d = randomDir();
            double s = 0.12 + random.nextDouble() * 0.2;
            shard(shardColor(c), random.nextFloat() * 0.5f, shardWhiten(), ctr, 0.0,
                    d.x * s, Math.abs(d.y) * s + 0.05, d.z * s);
        }

        // Spark scatter, then variant-flavoured debris.
        int sparks = 10 + Math.round(power * 14);
        for (int i = 0; i < sparks; i++) {
            Vec3 d = randomDir();
            double s = 0.1 + random.nextDouble() * 0.3;
            spark(c, random.nextFloat() * 0.3f, 0.5f, ctr, 0.0, d.x * s, d.y * s, d.z * s);
        }

        switch (getVariant()) {
            case METEOR -> {
                for (int i = 0; i < 6; i++) {
                    Vec3 d = randomDir();
                    flame(FLAME_ORANGE, 0.4f, ctr, 0.3, d.x * 0.15, Math.abs(d.y) * 0.2, d.z * 0.15);
                }
                smoke(SMOKE_DARK, 0.6f, ctr, 0.3, 0, 0.05, 0);
            }
            case FROST -> {
                for (int i = 0; i < 8; i++) {
                    Vec3 d = randomDir();
                    flake(FX_WHITE, 0.4f, ctr, 0.3, d.x * 0.15, Math.abs(d.y) * 0.2, d.z * 0.15);
                }
            }
            case PHOENIX -> {
                for (int i = 0; i < 6; i++) {
                    Vec3 d = randomDir();
                    flame(FLAME_GOLD, 0.4f, ctr, 0.3, d.x * 0.15, Math.abs(d.y) * 0.25, d.z * 0.15);
                }
            }
            default -> {}
        }
    }

    /** Bright surge when the ball becomes overcharged. */
    private void overchargeBurst() {
        overchargeTicks = 0; // restart the overcharge blend from zero
        fractureTicks = FRACTURE_DURATION;
        float[] c = colorFor(getPower());
        Vec3 ctr = center();
        for (int i = 0; i < 120; i++) {
            Vec3 d = randomDir();
            double s = 0.3 + random.nextDouble() * 0.9;
            spark(c, random.nextFloat() * 0.4f, 0.95f, ctr, 0.0, d.x * s, d.y * s, d.z * s);
        }
        // Vertical light pillar.
        for (int i = 0; i < 40; i++) {
            double a = random.nextDouble() * Math.PI * 2.0;
            double r = random.nextDouble() * 1.2;
            Vec3 p = new Vec3(ctr.x + Math.cos(a) * r, ctr.y - 1.0 + random.nextDouble() * 0.5, ctr.z + Math.sin(a) * r);
            spark(c, 0.8f + random.nextFloat() * 0.2f, 0.3f, p, 0.0, 0, 0.12 + random.nextDouble() * 0.15, 0);
        }
        for (int i = 0; i < 50; i++) {
            Vec3 d = randomDir();
            double s = 0.2 + random.nextDouble() * 0.5;
            shard(c, 0.4f + random.nextFloat() * 0.6f, 0.5f, ctr, 0.0, d.x * s, Math.abs(d.y) * s + 0.15, d.z * s);
        }
    }

    /** Burst at a blink's departure or arrival point. */
    private void blinkBurst(Vec3 at) {
        float[] c = colorFor(getPower());
        for (int i = 0; i < 40; i++) {
            Vec3 d = randomDir();
            double s = 0.15 + random.nextDouble() * 0.35;
            spark(c, random.nextFloat() * 0.35f, 0.6f, at, 0.0, d.x * s, d.y * s, d.z * s);
        }
        for (int i = 0; i < 30; i++) {
            Vec3 d = randomDir();
            spark(VIOLET, 0.12f, 0.2f, at, 0.3, d.x * 0.6, d.y * 0.6, d.z * 0.6);
        }
        smoke(INK, 0.8f, at, 0.2, 0, 0.02, 0);
    }

    /** Burst of sparks and flames when the meteor starts its dive. */
    private void diveBurst() {
        fractureTicks = FRACTURE_DURATION;
        Vec3 ctr = center();
        float[] c = colorFor(getPower());
        // Each of the 60 iterations emits one spark and one flame along the same random direction.
        for (int i = 0; i < 60; i++) {
            Vec3 d = randomDir();
            double s = 0.2 + random.nextDouble() * 0.5;
            spark(c, random.nextFloat() * 0.4f, 0.7f, ctr, 0.0, d.x * s, d.y * s, d.z * s);
            flame(FLAME_ORANGE, 0.5f, ctr, 0.5, d.x * 0.4, d.y * 0.4, d.z * 0.4);
        }
    }

    /**
     * The large burst on detonation: an enlarged fracture burst, two rings of sparks and a
     * variant-specific finish.
     */
    private void impactBurst() {
        float power = getPower();
        // A far larger fracture burst: power 0.5 gives strength 2.75 and about 72 shards.
        fractureBurst(2.0f + power * 1.5f);
        float[] c = colorFor(power);
        Vec3 ctr = center();

        // Horizontal ring of sparks racing outward.
        int ring = 48 + Math.round(power * 60);
        double ringSpeed = 0.5 + power * 0.6;
        for (int i = 0; i < ring; i++) {
            double a = (i / (double) ring) * Math.PI * 2.0;
            spark(c, 0.4f, 0.9f, ctr, 0.0, Math.cos(a) * ringSpeed, 0.02, Math.sin(a) * ringSpeed);
        }
        // A second, vertical ring with half as many sparks.
        for (int i = 0; i < ring / 2; i++) {
            double a = (i / (double) (ring / 2)) * Math.PI * 2.0;
            spark(c, 0.35f, 0.9f, ctr, 0.0, Math.cos(a) * ringSpeed * 0.8, Math.sin(a) * ringSpeed * 0.8, 0);
        }

        // Variant climax.
        switch (getVariant()) {
            case METEOR -> {
                bigFlash(ctr, FLAME_ORANGE, 2.5f);
                for (int i = 0; i < 40; i++) {
                    Vec3 d = randomDir();
                    shard(FLAME_ORANGE, 0.5f, 0.3f, ctr, 0.5, d.x * 0.5, Math.abs(d.y) * 0.8, d.z * 0.5);
                }
                // Mushroom cloud
                for (int i = 0; i < 30; i++) {
                    Vec3 d = randomDir();
                    smoke(SMOKE_DARK, 0.7f + random.nextFloat() * 0.3f, ctr, 0.8,
                            d.x * 0.25, Math.abs(d.y) * 0.3 + 0.05, d.z * 0.25);
                }
            }
            case TEMPEST -> { bigFlash(ctr, STORM, 2.0f); }
            // Void adds only one smoke puff here because its main show comes from the implosion in
            // explosionTickParticles.
            case VOID -> { smoke(INK, 1.0f, ctr, 0.2, 0, 0, 0); }
            case FROST -> {
                for (int i = 0; i < 30; i++) {
                    Vec3 d = randomDir();
                    smoke(MIST, 0.8f, ctr, 0.5, d.x * 0.3, d.y * 0.3, d.z * 0.3);
                }
            }
            case PHOENIX -> { bigFlash(ctr, FLAME_GOLD, 2.5f); }
            default -> { bigFlash(ctr, c, 1.5f); }
        }
    }

    /**
     * One tick of a running explosion: glows, sparks and shards plus variant-flavoured particles,
     * all decaying with {@code fade}. Void first implodes, then bursts outward.
     */
    private void explosionTickParticles(int age) {
        // Client particles for one explosion tick. Void emits inward-falling particles during its
        // pull phase, then treats the implosion tick as burst age 0. Other variants start their
        // burst at age 0.
        float power = getPower();
        float[] c = colorFor(power);
        Vec3 ctr = center();
        double size = 1.0 + power * 2.5;
        BallVariant variant = getVariant();
        int implode = implosionTicks();
        // The burst counts from the implosion for Void. The fade falls from 1 at burst age 0 to 1/12
        // at burst age 11, thinning every count below.
        int burstAge = variant == BallVariant.VOID ? age - implode : age;
        float fade = 1.0f - burstAge / 12.0f;
        if (variant == BallVariant.VOID && age < implode) {
            // Implosion: particles fall inward onto the ball.
            for (int i = 0; i < 30; i++) {
                Vec3 d = randomDir();
                // Implosion particles spawn 2 to 4.5 times the blast size out and move 16% of the
                // way in each tick.
                Vec3 p = ctr.add(d.scale(size * (2.0 + random.nextDouble() * 2.5)));
                Vec3 in = ctr.subtract(p).scale(0.16);
                spark(c, random.nextFloat() * 0.4f, 0.5f, p, 0.0, in.x, in.y, in.z);
                spark(VIOLET, 0.12f, 0.2f, p, 0.2, in.x * 0.5, in.y * 0.5, in.z * 0.5);
            }
            return;
        }
        if (variant == BallVariant.VOID && age == implode) {
            // The inversion itself: a sudden radial detonation from the center.
            fade = 1.0f;
            bigFlash(ctr, VIOLET, 3.0f);
            for (int i = 0; i < 80; i++) {
                Vec3 d = randomDir();
                spark(VIOLET, 0.15f, 0.3f, ctr, 0.3, d.x * 1.2, d.y * 1.2, d.z * 1.2);
            }
            for (int i = 0; i < 20; i++) {
                Vec3 d = randomDir();
                smoke(INK, 0.9f, ctr, 0.5, d.x * 0.3, d.y * 0.3, d.z * 0.3);
            }
        }

        // Glows spreading wider with age and thinning as the explosion fades.
        int glows = Math.round((10 + power * 18) * fade);
        for (int i = 0; i < glows; i++) {
            Vec3 d = randomDir();
            // Glows spawn farther out as the burst ages, by 0.12 × size per tick.
            double r = random.nextDouble() * size * (0.4 + burstAge * 0.12);
            Vec3 p = ctr.add(d.scale(r));
            spark(c, 0.8f + random.nextFloat() * 0.2f, 0.25f * fade, p, 0.0,
                    d.x * 0.06, 0.05 + random.nextDouble() * 0.08, d.z * 0.06);
        }

        // Outward sparks.
        int sparks = Math.round((14 + power * 26) * fade);
        for (int i = 0; i < sparks; i++) {
            Vec3 d = randomDir();
            double s = (0.3 + random.nextDouble() * 0.7) * (0.8 + power);
            spark(c, random.nextFloat() * 0.35f, 0.7f, ctr, 0.0, d.x * s, d.y * s, d.z * s);
        }

        // Flying shards.
        int shards = Math.round((4 + power * 10) * fade);
        for (int i = 0; i < shards; i++) {
            Vec3 d = randomDir();
            double s = (0.2 + random.nextDouble() * 0.5) * (0.8 + power);
            shard(shardColor(c), 0.4f + random.nextFloat() * 0.6f, 0.20f, ctr, 0.0, d.x * s, d.y * s + 0.10, d.z * s);
        }

        switch (variant) {
            case METEOR -> {
                // Rising flames with dark smoke around the blast.
                for (int i = 0; i < 25 * fade; i++) {
                    double a = random.nextDouble() * Math.PI * 2.0;
                    double r = random.nextDouble() * size;
                    Vec3 p = ctr.add(Math.cos(a) * r, -0.3, Math.sin(a) * r);
                    flame(FLAME_ORANGE, 0.4f + random.nextFloat() * 0.5f, p, 0.3, 0, 0.12 + random.nextDouble() * 0.2, 0);
                    if (i % 3 == 0) {
                        smoke(SMOKE_DARK, 0.9f, p, 0.5, 0, 0.08, 0);
                    }
                }
            }
            case TEMPEST -> {
                for (int i = 0; i < 30 * fade; i++) {
                    Vec3 d = randomDir();
                    spark(STORM, 0.06f, 0.9f, ctr, size, d.x * 0.6, d.y * 0.6, d.z * 0.6);
                }
            }
            case FROST -> {
                for (int i = 0; i < 30 * fade; i++) {
                    Vec3 d = randomDir();
                    flake(FX_WHITE, 0.5f, ctr, size * 1.5, d.x * 0.25, d.y * 0.25, d.z * 0.25);
                }
                for (int i = 0; i < 6 * fade; i++) {
                    Vec3 d = randomDir();
                    smoke(MIST, 1.0f, ctr, size, d.x * 0.1, 0.02, d.z * 0.1);
                }
            }
            case PHOENIX -> {
                // A brief fire fountain rising out of the blast.
                for (int i = 0; i < 30 * fade; i++) {
                    double a = random.nextDouble() * Math.PI * 2.0;
                    double r = random.nextDouble() * size * 0.5;
                    // Fountain particles start anywhere up to twice the blast size above the
                    // center, within half its size sideways.
                    Vec3 p = ctr.add(Math.cos(a) * r, random.nextDouble() * size * 2.0, Math.sin(a) * r);
                    flame(i % 2 == 0 ? FLAME_GOLD : FLAME_ORANGE, 0.5f + random.nextFloat() * 0.5f, p, 0.2, 0, 0.15 + random.nextDouble() * 0.2, 0);
                    if (i % 4 == 0) {
                        spark(FX_WHITE, 0.5f, 1.0f, p, 0.4, 0, 0.1, 0);
                    }
                }
            }
            default -> {}
        }
    }
}
