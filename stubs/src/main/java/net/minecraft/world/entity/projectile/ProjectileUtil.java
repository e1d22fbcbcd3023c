// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Hit tests for projectiles. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity (other than the projectile, passing the filter, with its box in the search area) whose box,
     * grown by 0.3, the segment from-to passes through or starts in; null when none.
     */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        Entity nearest = null;
        Vec3 nearestHit = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level.getAllEntities()) {
            if (e == projectile || e.isSpectator() || !e.getBoundingBox().intersects(area) || !filter.test(e)) {
                continue;
            }
            AABB box = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) {
                best = from.distanceToSqr(hit.get());
                nearest = e;
                nearestHit = hit.get();
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestHit);
    }
}
