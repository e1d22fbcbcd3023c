package com.milarex;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The whole "feel" of the ball, in one place: speed ramp, steering, homing,
 * damage, knockback, camera shake, idle return and detonation.
 */
public final class BallTuning {

    private BallTuning() {}

    // --- Charge / speed ----------------------------------------------------
    public static final double BASE_SPEED = 0.55;
    public static final double SPEED_PER_HIT = 0.14;
    public static final double MAX_SPEED = 2.4;
    /**
     * Built-in hit count to reach MAX_SPEED from BASE_SPEED: ceil((2.4 - 0.55) / 0.14) =
     * ceil(13.21) = 14. It ignores the config; hitsForMax() uses the configured values.
     */
    public static final int HITS_FOR_MAX = (int) Math.ceil((MAX_SPEED - BASE_SPEED) / SPEED_PER_HIT);
    /** Hits after which the ball enters the Overcharge tier (config-overridable via {@link BallTuning#overchargeHits()}). */
    public static final int OVERCHARGE_HITS = 16;
    /** Gentle speed ramp inside overcharge, capped here. */
    public static final double OVERCHARGE_MAX_SPEED = 2.8;
    /** Damage boost while overcharged. */
    public static final float OVERCHARGE_DAMAGE_MULT = 1.6f;
    public static final float OVERCHARGE_DAMAGE_MAX = 40f;
    /** Extra "power" bonus while overcharged. */
    public static final float OVERCHARGE_POWER_BONUS = 0.6f;

    // --- Steering / quality-of-life ---------------------------------------
    public static final double THRUST = 0.08;
    public static final double THROW_SPEED = 0.9;
    public static final double GRAVITY = 0.018;
    public static final double RESTITUTION = 0.82;
    public static final double BOUNCE_FRICTION = 0.97;
    public static final double DRAG = 0.997;
    public static final double GROUND_FRICTION = 0.9;
    public static final double RADIUS = 0.5;
    public static final double SETTLE_SPEED = 0.06;

    // --- Auto-chase (homing) ----------------------------------------------
    public static final double TARGET_RANGE = 64.0;
    public static final double MIN_HOMING_SPEED = 0.12;
    /** Base & extremes (deg/tick) for the homing turn rate. */
    public static final double TURN_RATE_DEG = 5.5;
    public static final double MIN_TURN_RATE_DEG = 1.8;
    public static final double MAX_TURN_RATE_DEG = 9.0;
    public static final double CURL = 0.035;
    public static final double CURL_DECAY = 0.955;
    public static final int OWNER_TARGET_GRACE = 40;
    public static final int OWNER_IMMUNITY = 12;
    public static final int RETARGET_INTERVAL = 10;

    // --- Damage / knockback ------------------------------------------------
    public static final float DAMAGE_BASE = 2f;
    public static final float DAMAGE_PER_HIT = 1.5f;
    public static final float DAMAGE_MAX = 24f;
    public static final double VICTIM_KNOCKBACK_BASE = 0.7;
    public static final double VICTIM_KNOCKBACK_MAX_BONUS = 2.3;
    public static final double SHOCKWAVE_RADIUS_BASE = 3.0;
    public static final double SHOCKWAVE_RADIUS_MAX_BONUS = 7.0;
    public static final double SHOCKWAVE_KNOCKBACK_BASE = 0.45;
    public static final double SHOCKWAVE_KNOCKBACK_MAX_BONUS = 1.9;
    public static final float IMPACT_SHAKE_BASE = 1.2f;
    public static final float IMPACT_SHAKE_MAX_BONUS = 7f;
    public static final float IMPACT_SHAKE_RADIUS_BASE = 14f;
    public static final float IMPACT_SHAKE_RADIUS_MAX_BONUS = 26f;
    public static final int IMPACT_SHAKE_TICKS_BASE = 8;
    public static final int IMPACT_SHAKE_TICKS_MAX_BONUS = 16;

    // --- Weak "tap" shake --------------------------------------------------
    public static final float STRIKE_SHAKE_BASE = 0.25f;
    public static final float STRIKE_SHAKE_MAX_BONUS = 1.6f;
    public static final float STRIKE_SHAKE_RADIUS = 10f;
    public static final int STRIKE_SHAKE_TICKS = 6;

    // --- Idle return -------------------------------------------------------
    public static final int IDLE_RETURN_TICKS = 60;   // 3 s
    public static final int NO_TARGET_RETURN_TICKS = 600;

    // --- Throwing ----------------------------------------------------------
    public static final int THROW_COOLDOWN = 20;      // 1 s between throws

    // --- Detonation --------------------------------------------------------
    /** Base explosion animation length. */
    public static final int EXPLOSION_TICKS = 28;

    /** Reads a config value, or returns the fallback while the config is not loaded yet. */
    private static double cfgOr(ModConfigSpec.DoubleValue value, double fallback) {
        // Before the config is loaded, get() throws IllegalStateException. The fallback passed in
        // is 1.0 everywhere, which keeps the built-in balance.
        try { return value.get(); } catch (IllegalStateException notLoaded) { return fallback; }
    }

    public static double baseSpeed() { return BASE_SPEED * cfgOr(MilaRexConfig.BASE_SPEED, 1.0); }
    public static double speedPerHit() { return SPEED_PER_HIT * cfgOr(MilaRexConfig.SPEED_GAIN, 1.0); }
    public static double maxSpeed() { return MAX_SPEED * cfgOr(MilaRexConfig.MAX_SPEED, 1.0); }
    public static double overchargeMaxSpeed() { return OVERCHARGE_MAX_SPEED * cfgOr(MilaRexConfig.MAX_SPEED, 1.0); }
    public static double knockbackMultiplier() { return cfgOr(MilaRexConfig.KNOCKBACK, 1.0); }

    /** Number of hits it takes to reach the speed cap, with current tuning. */
    public static int hitsForMax() {
        // The 0.001 floor avoids dividing by zero. The outer max(1, ...) covers a configured base
        // speed at or above the cap, where the quotient is zero or negative. This keeps
        // energyRatio's divisor at least 1. With defaults the result is 14.
        return Math.max(1, (int) Math.ceil((maxSpeed() - baseSpeed()) / Math.max(0.001, speedPerHit())));
    }

    public static int overchargeHits() {
        // Falls back to the built-in 16 hits while the config is not loaded.
        try { return MilaRexConfig.OVERCHARGE_HITS.get(); } catch (IllegalStateException notLoaded) { return OVERCHARGE_HITS; }
    }

    /** Canonical speed for a given energy (hits). */
    public static double energySpeed(int hits) {
        if (isOvercharged(hits)) {
            // continue ramping gently past the cap, bounded
            return Math.min(overchargeMaxSpeed(), maxSpeed() + (hits - overchargeHits() + 1) * 0.10 * cfgOr(MilaRexConfig.SPEED_GAIN, 1.0));
        }
        // With defaults, 5 hits gives 0.55 + 5 * 0.14 = 1.25. The 2.4 cap holds from 14 hits until
        // overcharge.
        return Math.min(maxSpeed(), baseSpeed() + hits * speedPerHit());
    }

    /** Whether a ball carrying this many hits is in the Overcharge tier. */
    public static boolean isOvercharged(int hits) {
        return hits >= overchargeHits();
    }

    /** Hit damage for a ball carrying {@code hits}, scaled by actual vs. energy speed. */
    public static float damage(int hits, double actualSpeed) {
        // The 0.01 floor keeps the ratio finite. The clamp means a slowed ball still deals half
        // damage and a fast one at most 1.25x.
        double ratio = actualSpeed / Math.max(0.01, energySpeed(hits));
        ratio = Math.max(0.5, Math.min(1.25, ratio));
        // At ratio 1, 10 hits gives 2 + 15 = 17. The normal cap of 24 applies from 15 hits (24.5).
        // At 16 hits overcharged, 26 * 1.6 = 41.6 is cut to 40.
        float dmg = (float) ((DAMAGE_BASE + DAMAGE_PER_HIT * hits) * ratio);
        if (isOvercharged(hits)) {
            dmg = Math.min(OVERCHARGE_DAMAGE_MAX, dmg * OVERCHARGE_DAMAGE_MULT);
        } else {
            dmg = Math.min(DAMAGE_MAX, dmg);
        }
        // The config multiplier is applied after the caps, so a multiplier above 1 can exceed
        // DAMAGE_MAX or OVERCHARGE_DAMAGE_MAX. A multiplier of 0 gives 0 damage.
        return (float) (dmg * cfgOr(MilaRexConfig.DAMAGE, 1.0));
    }

    /** 0..1 base energy: how hot the ball is, ignoring extra overcharge. */
    public static float energyRatio(int hits) {
        // Reaches 1 at hitsForMax() hits (14 by default) and never goes above it.
        return Math.min(1f, (float) hits / hitsForMax());
    }

    /**
     * The single "power" value: climbs with hits, then jumps a step when overcharged.
     */
    public static float power(int hits) {
        // Ranges from 0 to 1.6. It is above 1 only when overcharged, which is the band where
        // BallVariant.color fades toward white. If overcharge is configured low, power can jump
        // while energyRatio is still below 1.
        return energyRatio(hits) + (isOvercharged(hits) ? OVERCHARGE_POWER_BONUS : 0f);
    }
}
