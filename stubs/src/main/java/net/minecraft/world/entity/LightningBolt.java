// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A lightning strike: lasts 8 ticks; unless visual only, it burns and hurts (5) the living entities within 3 blocks. */
public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        if (tickCount == 1 && !visualOnly) {
            AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 6, getZ() + 3);
            for (Entity e : level().getAllEntities()) {
                if (e instanceof LivingEntity living && living.isAlive() && area.intersects(living.getBoundingBox())) {
                    living.igniteForSeconds(8);
                    living.hurt(level().damageSources().lightningBolt(this), 5.0f);
                }
            }
        }
        if (tickCount >= 8) {
            discard();
        }
    }
}
