// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package host;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Client set-up at load: collects the entity renderer factories and the particle providers from the mod bus. */
public final class ClientSetup {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();
    private static final Map<ParticleType<?>, ParticleProvider<?>> PARTICLES = new LinkedHashMap<>();

    private ClientSetup() {
    }

    public static void run(IEventBus modBus) {
        RENDERERS.clear();
        PARTICLES.clear();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
        modBus.post(new RegisterParticleProvidersEvent(PARTICLES));
    }

    /** Renderer factory per entity type (the client's dispatcher builds each renderer once, with its context). */
    public static Map<EntityType<?>, EntityRendererProvider<?>> renderers() {
        return Collections.unmodifiableMap(RENDERERS);
    }

    public static Map<ParticleType<?>, ParticleProvider<?>> particleProviders() {
        return Collections.unmodifiableMap(PARTICLES);
    }
}
