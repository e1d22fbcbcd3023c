// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Client tick events, posted on the game bus. */
public abstract class ClientTickEvent extends Event {
    /** Posted at the end of every client tick (after entities and particles ticked). */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
