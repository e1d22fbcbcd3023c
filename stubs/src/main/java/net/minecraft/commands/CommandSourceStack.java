// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Who runs a command (a player or the console), with what permission level, where. */
public class CommandSourceStack {
    private final String textName;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final ServerLevel level;
    @Nullable
    private final ServerPlayer player;

    public CommandSourceStack(String textName, int permissionLevel, MinecraftServer server, ServerLevel level,
            @Nullable ServerPlayer player) {
        this.textName = textName;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.level = level;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Shows the message to the source and, when broadcast, to the other online operators as [Source: text]. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        if (player != null) {
            player.sendSystemMessage(text);
        } else {
            Host.log("[" + textName + "] " + text.getString());
        }
        if (broadcastToAdmins) {
            // Operators only get a host log line here, not a chat message; Minecraft sends each of
            // them the [Source: text] line in chat.
            for (ServerPlayer op : server.getPlayerList().getPlayers()) {
                if (op != player && server.getPlayerList().isOp(op)) {
                    Host.log("[" + op.getScoreboardName() + "] [" + textName + ": " + text.getString() + "]");
                }
            }
        }
    }

    /**
     * Failures only reach the host log here, even for a player source; Minecraft shows them to the
     * source in red.
     */
    public void sendFailure(Component message) {
        Host.log("[" + textName + "] (failure) " + message.getString());
    }
}
