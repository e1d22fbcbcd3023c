// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/** A player: name, inventory (slot 0 in hand), item cooldowns, reach, eye height 1.62. */
public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(net.minecraft.world.level.Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        addAttribute(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    @Override
    public float getEyeHeight() {
        return 1.62f;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getSelected();
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** A chat line for this player; only a server player has someone to show it to. */
    public void sendSystemMessage(Component message) {
    }

    /** A melee hit with the bare hand (1 damage), unless the target handles the hit itself. */
    public void attack(Entity target) {
        if (!target.skipAttackInteraction(this)) {
            target.hurt(level().damageSources().playerAttack(this), 1.0f);
        }
    }

    /** Players on one team cannot hurt each other when the team forbids friendly fire. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getEntity() instanceof Player attacker && attacker != this && !canHarmPlayer(attacker)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    private boolean canHarmPlayer(Player other) {
        PlayerTeam team = getTeam();
        return team == null || team != other.getTeam() || team.isAllowFriendlyFire();
    }

    /** Death: unless keepInventory is on, everything in the inventory drops here. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (level() instanceof ServerLevel server && !server.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY).get()) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                spawnAtLocation(inventory.getItem(i));
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /** Drops the stack below the eyes (server only); it lies there. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
