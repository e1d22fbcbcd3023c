// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.api.distmarker;

/** The two physical sides. The stand-in plays both in one process. */
public enum Dist { CLIENT, DEDICATED_SERVER }
