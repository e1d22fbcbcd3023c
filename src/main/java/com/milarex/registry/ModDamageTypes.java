package com.milarex.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The damage type used when a rocket ball hits an entity. */
public final class ModDamageTypes {

    private ModDamageTypes() {
    }

    /**
     * A damage type with this id must exist in the loaded data. Otherwise the lookup in milaRex
     * throws.
     */
    public static final ResourceKey<DamageType> ROCKET_BALL = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("milarex", "rocket_ball"));

    /** A damage source with {@code ball} as the direct entity and {@code attacker} as the cause. */
    public static DamageSource milaRex(Level level, Entity ball, @Nullable Entity attacker) {
        // Both lookups throw rather than return null. A null attacker means the damage has no
        // causing entity.
        return new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ROCKET_BALL),
                ball, attacker);
    }
}
