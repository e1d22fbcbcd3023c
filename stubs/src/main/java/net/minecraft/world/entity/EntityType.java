// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity: how to make one and its size. */
public class EntityType<T extends Entity> {
    /** Players are made by the server's player list, not by their type. */
    public static final EntityType<Player> PLAYER = Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6f, 1.8f)
            .build("minecraft:player");
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC)
            .sized(0.0f, 0.0f).build("minecraft:lightning_bolt");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f)
            .build("minecraft:item");

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String name;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String name) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.name = name;
    }

    /** A new entity of this type in the level (not yet added to it), or null for types made elsewhere. */
    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return name;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = new EntityDimensions(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** The category is not kept: the stand-in spawns no mobs by category. */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = new EntityDimensions(width, height);
            return this;
        }

        /** How far (in chunks) clients see this entity; the stand-in's client sees the whole level. */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        /** How often (ticks) the server sends its position; the stand-in's client copies it every tick. */
        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, dimensions, name);
        }
    }
}
