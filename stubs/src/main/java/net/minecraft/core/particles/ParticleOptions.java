// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core.particles;

/** The parameters of one particle: its type and whatever the type carries. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
