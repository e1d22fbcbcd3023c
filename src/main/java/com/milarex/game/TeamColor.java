/*
 * Defines the two teams. Each one carries a storage key, a display name, a chat colour, a packed
 * RGB int and float colour components. The key names ArenaData's spawn tags and Goal's team field,
 * and byKey turns it back into a team when loading.
 */
package com.milarex.game;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/** The two MilaRex teams. */
public enum TeamColor {
    RED("red", "Rouge", ChatFormatting.RED, 0xFF4136, new float[]{1.00f, 0.25f, 0.20f}),
    BLUE("blue", "Bleue", ChatFormatting.BLUE, 0x3D8BFF, new float[]{0.25f, 0.55f, 1.00f});

    private final String key;
    private final String displayName;
    private final ChatFormatting chat;
    private final int rgb;
    private final float[] color;

    TeamColor(String key, String displayName, ChatFormatting chat, int rgb, float[] color) {
        this.key = key;
        this.displayName = displayName;
        this.chat = chat;
        this.rgb = rgb;
        this.color = color;
    }

    public String key() { return key; }
    public String displayName() { return displayName; }
    public ChatFormatting chat() { return chat; }
    public int rgb() { return rgb; }
    /** Float RGB components (0..1). */
    public float[] color() { return color; }

    /**
     * There are only two constants, so every team other than RED maps to RED.
     */
    public TeamColor opposite() { return this == RED ? BLUE : RED; }

    @Nullable
    public static TeamColor byKey(String key) {
        // Case is ignored, so "RED" and "Red" both match; an unknown or null key returns null.
        for (TeamColor t : values()) if (t.key.equalsIgnoreCase(key)) return t;
        return null;
    }
}
