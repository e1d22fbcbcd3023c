// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Finds each META-INF/neoforge.mods.toml on the class path, scans the class-path root holding it, constructs the
 * {@code @Mod} class with its mod bus and container, registers its {@code @EventBusSubscriber} classes (client ones
 * too: one process plays both sides), then posts on each mod bus: the registry fills (blocks, items, entity types,
 * particle types), RegisterPayloadHandlersEvent, and the client setup.
 */
public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {
    }

    public static List<ModContainer> load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        List<IEventBus> buses = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
                List<String> classNames = classNames(toml);
                for (String modId : modIds(toml)) {
                    IEventBus modBus = BusBuilder.builder().build();
                    ModContainer container = new ModContainer(modId);
                    construct(modId, classNames, loader, modBus, container);
                    mods.add(container);
                    buses.add(modBus);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (mods.isEmpty()) {
            throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        }
        // Only these four registries get a RegisterEvent, each posted to every mod bus in turn,
        // whereas NeoForge fires one for every registry.
        for (var registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.PARTICLE_TYPE)) {
            buses.forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        buses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        buses.forEach(ClientSetup::run);
        return mods;
    }

    /** The modId of each [[mods]] entry. */
    private static List<String> modIds(URL toml) throws IOException {
        try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> entries = new TomlParser().parse(r).get("mods");
            return entries == null ? List.of() : entries.stream().map(c -> c.<String>get("modId")).toList();
        }
    }

    private static void construct(String modId, List<String> classNames, ClassLoader loader, IEventBus modBus, ModContainer container) {
        boolean found = false;
        for (String name : classNames) {
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                found = true;
                try {
                    // Only a public constructor taking exactly (IEventBus, ModContainer) is tried
                    // here; NeoForge's mod loader also accepts other constructor shapes, such as
                    // one with no arguments or one that takes the Dist as well.
                    c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Constructing mod " + modId + " failed", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mod class " + name + " needs a public (IEventBus, ModContainer) constructor", e);
                }
            }
        }
        if (!found) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        }
    }

    /** Names of all classes in the class-path root (directory or jar) that holds the given mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> entries;
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                entries = jar.stream().map(e -> e.getName()).toList();
            }
        } else {
            Path root;
            try {
                root = Path.of(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                entries = files.map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
            }
        }
        return entries.stream()
                .filter(n -> n.endsWith(".class") && !n.endsWith("module-info.class") && !n.endsWith("package-info.class"))
                .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.'))
                .sorted()
                .toList();
    }

    /** The resource on the class path (the thread's loader first, then the host's), or null. */
    public static URL findResource(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = loader == null ? null : loader.getResource(path);
        return url != null ? url : ModLoader.class.getClassLoader().getResource(path);
    }

    /** The text of a class-path resource (UTF-8), or null when there is none. */
    public static String readResource(String path) {
        URL url = findResource(path);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
