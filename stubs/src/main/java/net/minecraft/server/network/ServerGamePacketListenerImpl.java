// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.server.network;

import host.Host;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: the packets sent to it are shown as the player would see them. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        String name = "[" + player.getScoreboardName() + "] ";
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            Host.log(name + "title: " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            Host.log(name + "subtitle: " + subtitle.text().getString());
        } else if (!(packet instanceof ClientboundSetTitlesAnimationPacket)) {
            throw new IllegalArgumentException("The stand-in cannot deliver " + packet);
        }
    }
}
