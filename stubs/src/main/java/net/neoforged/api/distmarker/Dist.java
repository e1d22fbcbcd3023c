// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.api.distmarker;

/** The physical side the mod names. The stand-in plays client and server in one process. */
public enum Dist { CLIENT }
