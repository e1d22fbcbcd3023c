// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package host;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registries filled at load (by registry key, then id, in registration order) and the bound payload types. */
public final class HostRegistry {
    private static final Map<ResourceLocation, Map<ResourceLocation, Object>> ENTRIES = new HashMap<>();
    private static final Map<Object, ResourceLocation> KEYS = new IdentityHashMap<>();
    private static final Map<ResourceLocation, PayloadBinding<?>> PAYLOADS = new HashMap<>();

    /** A payload type's codec and the client handler bound by PayloadRegistrar.playToClient. */
    public record PayloadBinding<T>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private HostRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return (T) ENTRIES.getOrDefault(registry.location(), Map.of()).get(id);
    }

    public static <T> void put(ResourceKey<? extends Registry<T>> registry, ResourceLocation id, T value) {
        Map<ResourceLocation, Object> entries = ENTRIES.computeIfAbsent(registry.location(), k -> new LinkedHashMap<>());
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.location());
        }
        entries.put(id, value);
        KEYS.put(value, id);
    }

    /** The id an object was registered under, or null. */
    public static ResourceLocation keyOf(Object value) {
        return KEYS.get(value);
    }

    public static Collection<ResourceLocation> ids(ResourceKey<? extends Registry<?>> registry) {
        return List.copyOf(ENTRIES.getOrDefault(registry.location(), Map.of()).keySet());
    }

    public static void bindPayload(ResourceLocation id, PayloadBinding<?> binding) {
        if (PAYLOADS.putIfAbsent(id, binding) != null) {
            throw new IllegalStateException("Payload " + id + " registered twice");
        }
    }

    public static PayloadBinding<?> payload(ResourceLocation id) {
        return PAYLOADS.get(id);
    }

    /** Empties everything (Host.start). */
    static void reset() {
        ENTRIES.clear();
        KEYS.clear();
        PAYLOADS.clear();
    }
}
