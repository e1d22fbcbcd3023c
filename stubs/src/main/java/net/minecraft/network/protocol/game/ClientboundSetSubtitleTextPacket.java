// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows the subtitle text on the player's screen. */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {
}
