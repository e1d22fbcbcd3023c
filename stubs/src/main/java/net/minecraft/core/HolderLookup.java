// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core;

/** Lookups of registry contents; only the Provider type is used (passed to saved data). */
public interface HolderLookup {
    interface Provider {
    }
}
