// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.level.block;

/** The sounds a block makes: volume, pitch and the name of its sound group. */
public record SoundType(float volume, float pitch, String name) {
    public static final SoundType STONE = new SoundType(1.0f, 1.0f, "stone");
    public static final SoundType METAL = new SoundType(1.0f, 1.5f, "metal");
}
