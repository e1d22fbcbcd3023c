// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft;

/** Chat colours and formats (only those the mod uses). */
public enum ChatFormatting {
    RED('c', false),
    BLUE('9', false),
    GOLD('6', false),
    GREEN('a', false),
    YELLOW('e', false),
    GRAY('7', false),
    AQUA('b', false),
    LIGHT_PURPLE('d', false),
    BOLD('l', true);

    private final char code;
    private final boolean format;

    ChatFormatting(char code, boolean format) {
        this.code = code;
        this.format = format;
    }

    /** True for colours, false for styles such as BOLD. */
    public boolean isColor() {
        return !format;
    }

    /** The legacy section-sign code, e.g. "\u00a7c" for RED. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
