// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.sounds;

/** The volume category of a sound. */
public enum SoundSource {
    MASTER, PLAYERS, NEUTRAL
}
