// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core.particles;

/** A particle type; registered by id, its client provider is found by this object. */
public class ParticleType<T extends ParticleOptions> {
    /** Whether the client may exceed its particle limit for this type (kept, not used by the stand-in client). */
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
