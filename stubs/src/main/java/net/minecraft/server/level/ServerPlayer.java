// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** A player on the server: its UUID comes from its name (offline mode); what it is sent is printed as [Name] ... */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        Host.log("[" + getScoreboardName() + "] " + message.getString());
    }

    /** A sound only this player hears; the stand-in has no sound. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Moves the player to the position, in another level when given one (then PlayerChangedDimensionEvent is posted). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        boolean otherLevel = level != serverLevel();
        if (otherLevel) {
            moveToLevel(level);
        }
        moveTo(x, y, z, yRot, xRot);
        if (otherLevel) {
            Minecraft.getInstance().follow();
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
    }

    /** Goes to the other level at the same coordinates (posts PlayerChangedDimensionEvent). */
    public Entity changeDimension(ServerLevel destination) {
        teleportTo(destination, getX(), getY(), getZ(), getYRot(), getXRot());
        return this;
    }

    /** Takes the player out of its level and puts it into the given one (with a new entity id). */
    public void moveToLevel(ServerLevel destination) {
        serverLevel().removePlayerImmediately(this);
        destination.addFreshEntity(this);
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /** Back to full health, no fire, frost, effects or motion (the player list's respawn). */
    public void restoreForRespawn() {
        setHealth(getMaxHealth());
        setRemainingFireTicks(0);
        setTicksFrozen(0);
        removeAllEffects();
        setDeltaMovement(Vec3.ZERO);
    }

    /** Death: the death message goes to the server log (death.attack.&lt;msgId&gt;, ".player" with a killer). */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        Entity killer = source.getEntity();
        Host.log("[server] " + getScoreboardName() + " died: death.attack." + source.getMsgId()
                + (killer != null ? ".player, by " + killer.getScoreboardName() : ""));
    }

    /** A command source for this player: permission 4 when op, else 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(getScoreboardName(), server.getPlayerList().isOp(this) ? 4 : 0, server, serverLevel(), this);
    }
}
