package com.milarex;

import net.minecraft.util.Mth;

/** The six ball skins, each with its own colours, size range and explosion duration. */
public enum BallVariant {

    /**
     * Arguments are the low, mid and high RGB colours (0..1 per channel), then the size at ratio 0
     * and at ratio 1.
     */
    CLASSIC("rocket_ball", new float[]{0.35f, 0.90f, 1.00f}, new float[]{1.00f, 0.85f, 0.30f}, new float[]{1.00f, 0.20f, 0.35f}, 1.0f, 1.0f),
    METEOR("meteor_ball", new float[]{0.60f, 0.14f, 0.05f}, new float[]{1.00f, 0.45f, 0.10f}, new float[]{1.00f, 0.90f, 0.50f}, 1.0f, 2.2f),
    TEMPEST("tempest_ball", new float[]{0.45f, 0.65f, 1.00f}, new float[]{0.75f, 0.85f, 1.00f}, new float[]{1.00f, 1.00f, 1.00f}, 1.0f, 1.3f),
    VOID("void_ball", new float[]{0.40f, 0.05f, 0.55f}, new float[]{0.70f, 0.20f, 0.95f}, new float[]{1.00f, 0.60f, 1.00f}, 0.8f, 1.1f),
    FROST("frost_ball", new float[]{0.55f, 0.80f, 1.00f}, new float[]{0.80f, 0.93f, 1.00f}, new float[]{1.00f, 1.00f, 1.00f}, 1.2f, 1.5f),
    PHOENIX("phoenix_ball", new float[]{1.00f, 0.45f, 0.08f}, new float[]{1.00f, 0.80f, 0.20f}, new float[]{1.00f, 1.00f, 0.75f}, 1.0f, 1.6f);

    /**
     * Cached because values() builds a new array on every call.
     */
    private static final BallVariant[] VALUES = values();

    private final String itemName;
    private final float[] low;   // cold / little energy
    private final float[] mid;   // ramping
    private final float[] high;  // full energy
    private final float sizeLow;
    private final float sizeHigh;

    BallVariant(String itemName, float[] low, float[] mid, float[] high, float sizeLow, float sizeHigh) {
        this.itemName = itemName;
        this.low = low;
        this.mid = mid;
        this.high = high;
        this.sizeLow = sizeLow;
        this.sizeHigh = sizeHigh;
    }

    public String itemName() {
        return itemName;
    }

    public static BallVariant byIndex(int index) {
        // Indices map to declaration order, so reordering constants changes which variant a stored
        // index selects. An out-of-range index falls back to CLASSIC.
        return index >= 0 && index < VALUES.length ? VALUES[index] : CLASSIC;
    }

    /** Per-variant visual scale so each has a recognisable silhouette. */
    public float size(float ratio) {
        // The ratio is not clamped, so values outside 0..1 extrapolate. METEOR at 0.5 gives 1.0 +
        // 0.5 * 1.2 = 1.6.
        return Mth.lerp(ratio, sizeLow, sizeHigh);
    }

    /** Colour for a power value: below 0.5 low to mid, up to 1.0 mid to high, above 1.0 fading from high toward white. */
    public float[] color(float power) {
        // A fresh array on every call, so the caller may modify it.
        float[] out = new float[3];
        if (power < 0.5f) {
            float t = power * 2f;
            for (int i = 0; i < 3; i++) out[i] = Mth.lerp(t, low[i], mid[i]);
        } else if (power <= 1f) {
            float t = (power - 0.5f) * 2f;
            for (int i = 0; i < 3; i++) out[i] = Mth.lerp(t, mid[i], high[i]);
        } else {
            // t stops at 0.5, so the colour moves at most halfway to white, reached at power 1.6.
            // Power 1.3 gives t = 0.25.
            float t = Mth.clamp((power - 1f) / 0.6f, 0f, 1f) * 0.5f;
            for (int i = 0; i < 3; i++) out[i] = Mth.lerp(t, high[i], 1.0f);
        }
        return out;
    }

    /** Frames of detonation animation for this variant. */
    public int explosionTicks(boolean overcharged) {
        // A switch expression over the enum, so adding a constant will not compile without a case
        // here. Only CLASSIC changes length when overcharged.
        return switch (this) {
            case CLASSIC -> overcharged ? 70 : BallTuning.EXPLOSION_TICKS;
            case METEOR -> 76;
            case TEMPEST -> 52;
            case VOID -> 50;
            case FROST -> 48;
            case PHOENIX -> 54;
        };
    }

    /** Fraction of the explosion spent imploding inward (Void). */
    public static final float VOID_IMPLODE_FRACTION = 0.4f;

    /**
     * Returns the stored array itself; writing to it changes this variant's colour for every later
     * call.
     */
    public float[] lowColor() {
        return low;
    }

    public float[] highColor() {
        return high;
    }
}
