// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** An entity's synched values, one per accessor id; a change tells the owner (onSyncedDataUpdated). */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final SyncedDataHolder owner;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;

    private SynchedEntityData(SyncedDataHolder owner, Object[] values, EntityDataAccessor<?>[] accessors) {
        this.owner = owner;
        this.values = values;
        this.accessors = accessors;
    }

    /** A new accessor for the class: ids follow on from those its superclasses defined. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        if (LAST_ID.containsKey(owner)) {
            id = LAST_ID.get(owner) + 1;
        } else {
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        check(accessor);
        return (T) values[accessor.id()];
    }

    /** Sets the value; when it differs from the current one the owner is told. */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        check(accessor);
        if (!Objects.equals(values[accessor.id()], value)) {
            values[accessor.id()] = value;
            owner.onSyncedDataUpdated(accessor);
        }
    }

    /** Takes every value that differs from {@code source} (a mirror of the same entity kind), telling the owner of each. */
    public void copyFrom(SynchedEntityData source) {
        for (int i = 0; i < values.length && i < source.values.length; i++) {
            if (accessors[i] != null && !Objects.equals(values[i], source.values[i])) {
                values[i] = source.values[i];
                owner.onSyncedDataUpdated(accessors[i]);
            }
        }
    }

    private void check(EntityDataAccessor<?> accessor) {
        if (accessor.id() >= accessors.length || !accessor.equals(accessors[accessor.id()])) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " was not defined for " + owner.getClass().getName());
        }
    }

    /** Collects the values an owner defines (with their defaults) before its data exists. */
    public static class Builder {
        private final SyncedDataHolder owner;
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (accessors.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            accessors.put(accessor.id(), accessor);
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            int size = accessors.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] v = new Object[size];
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[size];
            accessors.forEach((id, acc) -> a[id] = acc);
            values.forEach((id, val) -> v[id] = val);
            return new SynchedEntityData(owner, v, a);
        }
    }
}
