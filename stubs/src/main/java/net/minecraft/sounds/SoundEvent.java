// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, named by its id; the stand-in plays none, so the id is not kept. */
public class SoundEvent {
    public SoundEvent(ResourceLocation location) {
    }
}
