// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import host.ModLoader;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The data-driven registries of a world. Only damage types exist here. */
public interface RegistryAccess extends HolderLookup.Provider {
    <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);

    /**
     * Damage types: the game's own few (built in) plus every data/&lt;ns&gt;/damage_type/&lt;path&gt;.json found on
     * the class path, read on first lookup.
     */
    static RegistryAccess fromClassPath() {
        Map<ResourceLocation, Holder.Reference<DamageType>> damageTypes = new HashMap<>();
        Registry<DamageType> damage = key -> damageTypes.computeIfAbsent(key.location(), id -> {
            DamageType builtIn = DamageType.BUILT_IN.get(id);
            String json = builtIn != null ? null : ModLoader.readResource("data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json");
            if (builtIn == null && json == null) {
                throw new IllegalStateException("Missing key in " + Registries.DAMAGE_TYPE.location() + ": " + id);
            }
            return new Holder.Reference<>(builtIn != null ? builtIn : DamageType.fromJson(json, id));
        });
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                if (key.location().equals(Registries.DAMAGE_TYPE.location())) {
                    return (Registry<T>) damage;
                }
                throw new IllegalStateException("Missing registry: " + key.location());
            }
        };
    }
}
