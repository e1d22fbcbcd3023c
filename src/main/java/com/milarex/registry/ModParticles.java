/*
 * Registers particle types in the "milarex" namespace through one deferred register. Each type is
 * an anonymous ParticleType whose map codec and network stream codec both come from
 * ColorParticleOption, built against that same type, so an option that is saved or sent decodes
 * back as an option of the type it came from.
 */
package com.milarex.registry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The five energy particle types. Their options carry the colour, and the alpha byte the size. */
public final class ModParticles {

    private ModParticles() {
    }

    /**
     * Must stay above the holders: static fields initialise in text order, and energy() reads
     * PARTICLE_TYPES, so moving this below them would make the first register call run on a null
     * field.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "milarex");

    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> ENERGY_SPARK = energy("energy_spark");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> ENERGY_SHARD = energy("energy_shard");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> ENERGY_FLAME = energy("energy_flame");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> ENERGY_SMOKE = energy("energy_smoke");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> ENERGY_FLAKE = energy("energy_flake");

    /**
     * Shared factory for the five holders: each call registers a fresh anonymous type under the
     * given name, and both codecs use `this`, that new instance.
     */
    private static DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> energy(String name) {
        return PARTICLE_TYPES.register(name, () -> new ParticleType<ColorParticleOption>(false) {
            @Override
            public MapCodec<ColorParticleOption> codec() {
                return ColorParticleOption.codec(this);
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
                return ColorParticleOption.streamCodec(this);
            }
        });
    }
}
