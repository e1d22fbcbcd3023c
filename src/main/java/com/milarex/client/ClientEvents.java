/*
 * Registers client-side visuals on the mod event bus, and only on the physical client: the
 * renderer for the rocket ball entity and a sprite-set provider for each of five energy particle
 * types. The event bus calls both static handlers during client setup. Each `.get()` resolves a
 * registered entity or particle type, so these calls rely on those registry entries existing by
 * the time the events fire.
 */
package com.milarex.client;

import com.milarex.client.particle.EnergyFlakeParticle;
import com.milarex.client.particle.EnergyFlameParticle;
import com.milarex.client.particle.EnergyShardParticle;
import com.milarex.client.particle.EnergySmokeParticle;
import com.milarex.client.particle.EnergySparkParticle;
import com.milarex.client.render.MilaRexRenderer;
import com.milarex.registry.ModEntities;
import com.milarex.registry.ModParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Subscribes client-only setup: entity renderer + custom particles. */
@EventBusSubscriber(modid = "milarex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Only the static handlers are used, so no instance is ever created.
     */
    private ClientEvents() {}

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference acts as a factory that the event calls with a renderer context
        // whenever a rocket ball renderer is needed.
        event.registerEntityRenderer(ModEntities.ROCKET_BALL.get(), MilaRexRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each particle type is paired with its provider constructor, and the event hands that
        // constructor the sprite set loaded for the type.
        event.registerSpriteSet(ModParticles.ENERGY_SPARK.get(), EnergySparkParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ENERGY_SHARD.get(), EnergyShardParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ENERGY_FLAME.get(), EnergyFlameParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ENERGY_SMOKE.get(), EnergySmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ENERGY_FLAKE.get(), EnergyFlakeParticle.Provider::new);
    }
}
