// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Text style: colour, bold, click and hover events. The console prints text plain, so a style keeps nothing. */
public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }

    public Style withColor(ChatFormatting color) {
        return this;
    }

    public Style withBold(Boolean bold) {
        return this;
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return this;
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return this;
    }
}
