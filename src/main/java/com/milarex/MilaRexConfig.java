/*
 * Builds one NeoForge config spec with five multipliers and one absolute hit count, exposed as
 * static handles that BallTuning reads with built-in fallbacks until the config has loaded. The
 * two set helpers write one value, then save the whole spec.
 */
package com.milarex;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Global ball tuning. Every value is a multiplier on the built-in balance;
 * defaults reproduce the built-in balance.
 */
public final class MilaRexConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue SPEED_GAIN;
    public static final ModConfigSpec.DoubleValue BASE_SPEED;
    public static final ModConfigSpec.DoubleValue MAX_SPEED;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.IntValue OVERCHARGE_HITS;
    public static final ModConfigSpec.DoubleValue KNOCKBACK;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Every key defined below sits in the "balls" section, which the pop just before build
        // closes.
        b.comment("Rocket Ball global tuning. Every value is a multiplier applied on top of the built-in balance.").push("balls");
        SPEED_GAIN = b.comment("How much speed a ball gains per hit. 1.0 = default, 0.5 = half as fast to charge up, 2.0 = twice as fast.")
                .defineInRange("speedGainMultiplier", 1.0, 0.05, 5.0);
        BASE_SPEED = b.comment("Speed of a ball right after a throw or a kickoff.")
                .defineInRange("baseSpeedMultiplier", 1.0, 0.1, 5.0);
        MAX_SPEED = b.comment("Speed cap. Keep it at or below 1.3 or fast balls become impossible to hit.")
                .defineInRange("maxSpeedMultiplier", 1.0, 0.1, 2.0);
        // A value of 0.0 is accepted, which makes BallTuning.damage return zero for every hit.
        DAMAGE = b.comment("Damage multiplier for every ball hit.")
                .defineInRange("damageMultiplier", 1.0, 0.0, 10.0);
        // Unlike the other keys this is an absolute hit count, not a multiplier; it defaults to
        // BallTuning.OVERCHARGE_HITS, and the range rejects values outside 2..200.
        OVERCHARGE_HITS = b.comment("Number of hits before a ball enters overcharge (size x2, lightning, harder hits).")
                .defineInRange("overchargeHits", BallTuning.OVERCHARGE_HITS, 2, 200);
        KNOCKBACK = b.comment("Knockback and shockwave multiplier on players.")
                .defineInRange("knockbackMultiplier", 1.0, 0.0, 5.0);
        b.pop();
        SPEC = b.build();
    }

    private MilaRexConfig() {}

    /** Sets a value and saves the config. */
    public static void set(ModConfigSpec.DoubleValue value, double v) {
        // Saving right after set writes the new value out at once instead of leaving it only in
        // memory.
        value.set(v);
        SPEC.save();
    }

    public static void set(ModConfigSpec.IntValue value, int v) {
        value.set(v);
        SPEC.save();
    }
}
