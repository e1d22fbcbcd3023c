// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.chat;

/** Chat text: a plain string with a style and appended siblings. */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** Plain text of this component followed by the text of its siblings. */
    String getString();
}
