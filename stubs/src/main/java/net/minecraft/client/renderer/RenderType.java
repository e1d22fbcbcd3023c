// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.renderer;

/** A render state by name; both types the mod uses take POSITION_COLOR quads. */
public final class RenderType {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");
    private static final RenderType LIGHTNING = new RenderType("lightning");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /** Alpha-blended, not culled. */
    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    /** Additive blending. */
    public static RenderType lightning() {
        return LIGHTNING;
    }

    @Override
    public String toString() {
        return name;
    }
}
