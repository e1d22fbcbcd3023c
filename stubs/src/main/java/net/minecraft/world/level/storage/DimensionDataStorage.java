// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** One level's saved data by name: read from dataDir/&lt;name&gt;.dat on first use, written back by save(). */
public class DimensionDataStorage {
    private final Path dataDir;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir, HolderLookup.Provider registries) {
        this.dataDir = dataDir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = read(dataDir.resolve(name + ".dat"));
            data = file != null ? factory.deserializer().apply(file.getCompound("data"), registries) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes each dirty data as {data: ...} into its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                file.put("data", data.save(new CompoundTag(), registries));
                NbtIo.writeFile(file, dataDir.resolve(name + ".dat"));
                data.setDirty(false);
            }
        });
    }

    private static CompoundTag read(Path path) {
        try {
            return NbtIo.readFile(path);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read saved data " + path, e);
        }
    }
}
