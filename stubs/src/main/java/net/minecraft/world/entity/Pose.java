// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity;

/** The body pose an entity's size is asked for. */
public enum Pose {
    STANDING
}
