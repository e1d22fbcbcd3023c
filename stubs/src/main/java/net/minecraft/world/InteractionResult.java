// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world;

/** The outcome of a use: it happened (SUCCESS on the client, CONSUME on the server) or it passed. */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS
}
