package com.milarex.registry;

import com.milarex.entity.MilaRexEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    private ModEntities() {
    }

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "milarex");

    /**
     * Base width 0.5: MilaRexEntity scales it by the physical scale, so the radius at scale 2.6 is
     * 0.65. Height equals width because the ball is treated as a sphere.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MilaRexEntity>> ROCKET_BALL = ENTITY_TYPES.register("rocket_ball",
            () -> EntityType.Builder.<MilaRexEntity>of(MilaRexEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("rocket_ball"));
}
