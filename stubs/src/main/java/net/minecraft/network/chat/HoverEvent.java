// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.chat;

/** What hovering over a piece of chat text shows. The console prints text plain, so nothing is kept. */
public class HoverEvent {
    public <T> HoverEvent(Action<T> action, T value) {
    }

    /** A kind of hover content; T is the type of its value. */
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();
    }
}
