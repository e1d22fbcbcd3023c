// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registry of values by key. */
public interface Registry<T> {
    /** The entry for the key; IllegalStateException when there is none. */
    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);
}
