// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft;

/** Chat colours and formats (only those the mod uses). The console prints text plain. */
public enum ChatFormatting {
    RED, BLUE, GOLD, GREEN, YELLOW, GRAY, AQUA, LIGHT_PURPLE, BOLD
}
