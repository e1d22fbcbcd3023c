// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.particle;

import host.ClientRender;
import host.ClientSetup;
import host.Host;
import host.HostRegistry;
import host.ModLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;

/** Live client particles: made by the provider registered for their type, ticked, drawn and counted by type. */
public class ParticleEngine {
    /** Turns the sprite set loaded for a particle type into that type's provider. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private record Live(Particle particle, String type) {}

    private static final Pattern TEXTURES = Pattern.compile("\"textures\"\\s*:\\s*\\[(.*?)]", Pattern.DOTALL);
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"");

    private final List<Live> particles = new ArrayList<>();
    private final Map<String, Integer> spawned = new TreeMap<>();
    private final Set<String> warned = new HashSet<>();

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd) {
        ParticleType<?> type = options.getType();
        String name = typeName(type);
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) ClientSetup.particleProviders().get(type);
        // With no provider this returns null, as the game does, but this stub also logs the first
        // miss for each type.
        if (provider == null) {
            if (warned.add(name)) {
                Host.log("[client] no particle provider for " + name);
            }
            return null;
        }
        Particle p = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (p != null) {
            // The particle joins the live list at once and with no limit, unlike the game, where
            // ParticleEngine queues new particles until its next tick and keeps at most 16384 per
            // render type, dropping the oldest.
            particles.add(new Live(p, name));
            spawned.merge(name, 1, Integer::sum);
        }
        return p;
    }

    public void tick() {
        for (Live live : new ArrayList<>(particles)) {
            live.particle().tick();
        }
        particles.removeIf(live -> !live.particle().isAlive());
    }

    public void clear() {
        particles.clear();
    }

    public Map<String, Integer> aliveByType() {
        Map<String, Integer> out = new TreeMap<>();
        for (Live live : particles) {
            out.merge(live.type(), 1, Integer::sum);
        }
        return out;
    }

    /** Particles made so far (since this engine was created), by type. */
    public Map<String, Integer> spawnedByType() {
        return new TreeMap<>(spawned);
    }

    /** Draws every live particle into one recording buffer per particle render type. */
    public Map<String, ClientRender.Buffer> render(Camera camera, float partialTick) {
        Map<String, ClientRender.Buffer> out = new LinkedHashMap<>();
        for (Live live : particles) {
            Particle p = live.particle();
            p.render(out.computeIfAbsent(p.getRenderType().toString(), t -> new ClientRender.Buffer()), camera, partialTick);
        }
        return out;
    }

    private static String typeName(ParticleType<?> type) {
        ResourceLocation id = HostRegistry.keyOf(type);
        return id == null ? "unregistered particle type" : id.toString();
    }

    /**
     * Reads the sprite set of a particle type from {@code assets/<ns>/particles/<name>.json} on the class path
     * (its "textures" list). A missing description is an error, as in the game.
     */
    public static SpriteSet loadSpriteSet(ParticleType<?> type) {
        ResourceLocation id = HostRegistry.keyOf(type);
        if (id == null) {
            throw new IllegalStateException("Sprite set requested for an unregistered particle type");
        }
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        String json = ModLoader.readResource(path);
        if (json == null) {
            throw new IllegalStateException("Missing particle description " + path + " for " + id);
        }
        Matcher list = TEXTURES.matcher(json);
        if (!list.find()) {
            throw new IllegalStateException("No \"textures\" list in " + path);
        }
        List<ResourceLocation> textures = new ArrayList<>();
        Matcher s = STRING.matcher(list.group(1));
        while (s.find()) {
            ResourceLocation tex = ResourceLocation.parse(s.group(1));
            textures.add(tex);
            String png = "assets/" + tex.getNamespace() + "/textures/particle/" + tex.getPath() + ".png";
            if (!tex.getNamespace().equals("minecraft") && ModLoader.findResource(png) == null) {
                Host.log("[client] missing particle texture " + png + " (drawn as the missing texture)");
            }
        }
        return random -> {
            if (textures.isEmpty()) {
                throw new IllegalStateException("Sprite set of " + id + " has no textures");
            }
            return textures.get(random.nextInt(textures.size()));
        };
    }
}
