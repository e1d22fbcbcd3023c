// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.level.block;

/** The sounds a block makes. The stand-in plays no sound, so a sound type only names itself. */
public final class SoundType {
    public static final SoundType METAL = new SoundType();

    private SoundType() {
    }
}
