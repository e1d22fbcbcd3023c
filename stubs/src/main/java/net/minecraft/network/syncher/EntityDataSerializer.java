// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.syncher;

/** The kind of a synched value (values here are immutable boxes, so no copying is needed). */
public interface EntityDataSerializer<T> {
}
