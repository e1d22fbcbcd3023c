// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client;

/** Client options: only the "hide GUI" toggle (F1) is read by the mod. */
public class Options {
    public boolean hideGui;
}
