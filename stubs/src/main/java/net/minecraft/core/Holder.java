// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.core;

/** A registered value (or a value held directly). */
public interface Holder<T> {
    T value();

    /** A value held without a registry entry (the host's own sounds, effects, attributes). */
    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A value registered under a key. */
    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }
    }
}
