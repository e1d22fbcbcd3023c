// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** An entity with health (20), effects that run down, attributes, damage, and simple walking physics (gravity, drag, blocks stop it). */
public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- health and damage

    public float getMaxHealth() {
        // A fixed 20 in this stub, unlike the game, where maximum health comes from the entity's
        // max health attribute.
        return 20.0f;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    /** Living entities can be aimed at (hit). */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    /** Takes damage on the server; death at 0 health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || !isAlive() || amount <= 0) {
            return false;
        }
        // In this stub the full amount comes straight off health, unlike the game, where armor and
        // effects can reduce it and invulnerability ticks after a hit ignore further damage.
        setHealth(health - amount);
        if (health <= 0) {
            die(source);
        }
        return true;
    }

    /** Death: effects and fire end. */
    public void die(DamageSource source) {
        effects.clear();
        setRemainingFireTicks(0);
    }

    // ---- effects

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance current = effects.get(effect.getEffect());
        if (current == null) {
            effects.put(effect.getEffect(), effect);
            return true;
        }
        return current.update(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** Ends all effects (respawn). */
    public void removeAllEffects() {
        effects.clear();
    }

    // ---- attributes

    /** Gives this entity the attribute at its default value. */
    protected void addAttribute(Holder<Attribute> attribute) {
        attributes.put(attribute, new AttributeInstance(attribute));
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        }
        return instance.getValue();
    }

    // ---- tick

    @Override
    public void tick() {
        super.tick();
        if (!isAlive()) {
            return;
        }
        if (!level().isClientSide) {
            Iterator<MobEffectInstance> it = effects.values().iterator();
            while (it.hasNext()) {
                if (!it.next().tick()) {
                    it.remove();
                }
            }
        }
        setDeltaMovement(getDeltaMovement().add(0, -0.08, 0));
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground drag is a fixed 0.546 in this stub, unlike the game, which uses the friction of
        // the block underfoot.
        double drag = onGround() ? 0.546 : 0.91;
        setDeltaMovement(new Vec3(v.x * drag, v.y * 0.98, v.z * drag));
    }
}
