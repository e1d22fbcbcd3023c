// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** The textures listed in a particle's description file; a particle picks one. */
@FunctionalInterface
public interface SpriteSet {
    ResourceLocation get(RandomSource random);
}
