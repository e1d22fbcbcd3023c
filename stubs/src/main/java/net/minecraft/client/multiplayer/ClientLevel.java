// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's mirror of one server level: a copy of each entity (same id, made through its EntityType),
 * brought up to date from the server each client tick; blocks and game time are read from the server level.
 */
public class ClientLevel extends Level {
    private final Level source;
    private final Set<Integer> onServer = new HashSet<>();

    public ClientLevel(ResourceKey<Level> dimension, Level source) {
        super(true, dimension);
        this.source = source;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(options, this, x, y, z, xd, yd, zd);
    }

    /**
     * Ticks the non-player copies (players are only mirrored). A copy that removed itself stays out of the level
     * but keeps its id until the server entity is gone, so it is not made again.
     */
    @Override
    public void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (!(e instanceof Player) && !e.isRemoved()) {
                e.tickCount++;
                e.tick();
            }
        }
    }

    /**
     * Makes copies of new server entities, then copies position, rotation, motion and synched data (which runs the
     * copy's onSyncedDataUpdated for each changed value). The local player's copy is {@code local}.
     */
    public void syncFromServer(LocalPlayer local) {
        List<Entity> server = new ArrayList<>(source.getAllEntities());
        for (Player p : source.players()) {
            if (!server.contains(p)) {
                server.add(p);
            }
        }
        onServer.clear();
        for (Entity e : server) {
            if (e.isRemoved()) {
                continue;
            }
            onServer.add(e.getId());
            Entity copy = entities.get(e.getId());
            if (copy == null) {
                if (e instanceof Player p) {
                    copy = p.getUUID().equals(local.getUUID()) ? local : new Player(this, p.getUUID(), p.getScoreboardName());
                } else {
                    copy = e.getType().create(this);
                }
                if (copy == null) {
                    continue;
                }
                copy.setId(e.getId());
                copy.setUUID(e.getUUID());
                copy.moveTo(e.getX(), e.getY(), e.getZ());
                entities.put(e.getId(), copy);
            }
            if (copy instanceof Player) {
                copy.moveTo(e.getX(), e.getY(), e.getZ()); // not ticked: no interpolation
            } else {
                copy.setPos(e.getX(), e.getY(), e.getZ()); // its tick keeps the old position
            }
            copy.setYRot(e.getYRot());
            copy.setXRot(e.getXRot());
            copy.setDeltaMovement(e.getDeltaMovement());
            copy.getEntityData().copyFrom(e.getEntityData());
        }
    }

    /** Discards and forgets the copies whose server entity was gone at the last sync. */
    public void removeGone() {
        entities.values().removeIf(copy -> {
            if (onServer.contains(copy.getId())) {
                return false;
            }
            copy.discard();
            return true;
        });
    }
}
