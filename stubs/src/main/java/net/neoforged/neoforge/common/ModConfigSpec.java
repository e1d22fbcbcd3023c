// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * A config layout (sections, values with comments and ranges) bound to a TOML file once loaded.
 * Values throw IllegalStateException until {@link #load(Path)} has run.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Reads the file (missing or invalid values fall back to their defaults) and rewrites it when anything was corrected. */
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(r);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean corrected = read == null;
        for (ConfigValue<?> v : values) {
            corrected |= !v.accept(read == null ? null : read.get(v.path));
        }
        this.file = file;
        if (corrected) {
            save();
        }
    }

    /** Writes every value, with its comment and range, to the loaded file. */
    public void save() {
        if (file == null) {
            throw new IllegalStateException("Cannot save config: not loaded yet");
        }
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> v : values) {
            for (int i = 1; i < v.path.size(); i++) {
                List<String> section = v.path.subList(0, i);
                if (!out.contains(section)) {
                    out.set(section, out.createSubConfig());
                    if (sectionComments.containsKey(section)) {
                        out.setComment(section, " " + sectionComments.get(section));
                    }
                }
            }
            out.set(v.path, v.value);
            String range = "Range: " + v.min + " ~ " + v.max;
            out.setComment(v.path, v.comment == null ? " " + range : " " + v.comment + "\n " + range);
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            // Popping with an empty path fails here with IndexOutOfBoundsException from the list,
            // where NeoForge's builder throws IllegalArgumentException for popping more levels
            // than were pushed.
            path.remove(path.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(), name, def, min, max);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(), name, def, min, max);
        }

        private <T extends Comparable<? super T>, V extends ConfigValue<T>> V add(V v, String name, T def, T min, T max) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            v.path = List.copyOf(p);
            v.comment = comment;
            v.def = def;
            v.min = min;
            v.max = max;
            comment = null;
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }
    }

    public abstract static class ConfigValue<T extends Comparable<? super T>> {
        List<String> path;
        String comment;
        T def, min, max;
        T value;

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before the config is loaded");
            }
            return value;
        }

        /** Changes the value in memory; ModConfigSpec.save() writes it. */
        public void set(T v) {
            if (value == null) {
                throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before the config is loaded");
            }
            value = v;
        }

        /** Takes the value read from the file; false (and the default) when absent, of the wrong type or out of range. */
        boolean accept(Object raw) {
            T v = convert(raw);
            boolean ok = v != null && v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
            // An out-of-range number falls back to the default here, while NeoForge's range
            // correction clamps it to the nearer bound: with range 0 to 10 and default 5, a file
            // value of 12 loads as 5 in this stub but as 10 in NeoForge.
            value = ok ? v : def;
            return ok;
        }

        abstract T convert(Object raw);
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Integer convert(Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).intValue() == ((Number) raw).longValue()
                    ? ((Number) raw).intValue() : null;
        }
    }
}
