package com.milarex;

import com.milarex.registry.ModBlocks;
import com.milarex.registry.ModEntities;
import com.milarex.registry.ModItems;
import com.milarex.registry.ModParticles;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/** Mod entry point: attaches the registers to the mod bus and registers the ball config. */
@Mod("milarex")
public final class MilaRex {

    public MilaRex(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        // COMMON with the default file name: config/milarex-common.toml, as the config command tells players.
        container.registerConfig(ModConfig.Type.COMMON, MilaRexConfig.SPEC);
    }
}
