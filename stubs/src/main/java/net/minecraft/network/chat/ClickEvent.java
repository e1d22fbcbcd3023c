// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. The console prints text plain, so nothing is kept. */
public class ClickEvent {
    public ClickEvent(Action action, String value) {
    }

    public enum Action {
        RUN_COMMAND
    }
}
