// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.util.datafix;

/** Kinds of saved files the game upgrades between versions; the stand-in upgrades nothing (only null is passed). */
public enum DataFixTypes {
}
