// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.level.material;

/** A block's colour on maps. The stand-in draws no maps, so the colours only name themselves. */
public final class MapColor {
    public static final MapColor COLOR_RED = new MapColor();
    public static final MapColor COLOR_BLUE = new MapColor();

    private MapColor() {
    }
}
