// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.util;

/**
 * Math helpers. The overloads are chosen by Java's usual rules: clamp(float, int, int) and lerp(float, int, int) pick
 * the float versions (int is not applicable for a float first argument, float is more specific than double).
 */
public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {}

    public static float sin(float value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static float sqrt(float value) { return (float) Math.sqrt(value); }

    /** Fractional part in [0, 1): value - floor(value). */
    public static float frac(float value) { return value - (float) Math.floor(value); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
