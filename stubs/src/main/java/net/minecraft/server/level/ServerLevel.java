// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.UUID;

import host.Host;
import host.HostRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/** A level of the server: its saved data and blocks (kept on disk), the server's rules, entity events sent to the client. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    private final Path blocksFile;

    /** A level stored in levelDir: its saved data in data/, the blocks set in it in blocks.dat (read here). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path levelDir) {
        super(false, dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(levelDir.resolve("data"), server.registryAccess());
        this.blocksFile = levelDir.resolve("blocks.dat");
        loadBlocks();
    }

    /** Writes the saved data and the blocks set in this level. */
    public void save() {
        dataStorage.save();
        ListTag list = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putInt("x", pos.getX());
            b.putInt("y", pos.getY());
            b.putInt("z", pos.getZ());
            ResourceLocation id = HostRegistry.keyOf(state.getBlock());
            b.putString("id", id != null ? id.toString() : state.getBlock().toString());
            list.add(b);
        });
        CompoundTag file = new CompoundTag();
        file.put("blocks", list);
        NbtIo.writeFile(file, blocksFile);
    }

    private void loadBlocks() {
        CompoundTag file;
        try {
            file = NbtIo.readFile(blocksFile);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + blocksFile, e);
        }
        if (file == null) {
            return;
        }
        ListTag list = file.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompound(i);
            String id = b.getString("id");
            Block block = id.equals(Blocks.AIR.toString()) ? Blocks.AIR : id.equals(Blocks.STONE.toString()) ? Blocks.STONE
                    : HostRegistry.get(Registries.BLOCK, ResourceLocation.parse(id));
            if (block == null) {
                Host.log("[server] unknown block " + id + " in " + blocksFile + " left out");
                continue;
            }
            blocks.put(new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z")), block.defaultBlockState());
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    /** Entity ids are unique across the server's levels. */
    @Override
    protected int nextEntityId() {
        return server.nextEntityId();
    }

    /** One server tick of this level: the clock, then the entities. */
    public void tick() {
        gameTime++;
        tickEntities();
    }

    /** Sent to the clients: the host hands it to the client mirror. */
    @Override
    public void broadcastEntityEvent(Entity entity, byte id) {
        Host.onEntityEvent(entity, id);
    }

    /** Takes a player out of this level (logout, change of level) without discarding it. */
    public void removePlayerImmediately(ServerPlayer player) {
        entities.remove(player.getId());
    }
}
