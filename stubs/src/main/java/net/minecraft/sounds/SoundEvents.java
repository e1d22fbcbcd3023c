// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The game's sounds the mod plays. */
public final class SoundEvents {
    /**
     * These holders wrap their sounds directly, whereas the game's are references into the sound
     * event registry.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(sound("entity.generic.explode"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(sound("block.note_block.bass"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(sound("block.note_block.pling"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = sound("block.amethyst_block.hit");
    public static final SoundEvent BASALT_BREAK = sound("block.basalt.break");
    public static final SoundEvent BASALT_HIT = sound("block.basalt.hit");
    public static final SoundEvent BEACON_ACTIVATE = sound("block.beacon.activate");
    public static final SoundEvent BLAZE_AMBIENT = sound("entity.blaze.ambient");
    public static final SoundEvent BLAZE_DEATH = sound("entity.blaze.death");
    public static final SoundEvent BLAZE_SHOOT = sound("entity.blaze.shoot");
    public static final SoundEvent COPPER_HIT = sound("block.copper.hit");
    public static final SoundEvent ENDERMAN_TELEPORT = sound("entity.enderman.teleport");
    public static final SoundEvent ENDER_CHEST_CLOSE = sound("block.ender_chest.close");
    public static final SoundEvent ENDER_DRAGON_GROWL = sound("entity.ender_dragon.growl");
    public static final SoundEvent ENDER_DRAGON_SHOOT = sound("entity.ender_dragon.shoot");
    public static final SoundEvent FIRECHARGE_USE = sound("item.firecharge.use");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = sound("entity.firework_rocket.blast");
    public static final SoundEvent FIREWORK_ROCKET_LARGE_BLAST = sound("entity.firework_rocket.large_blast");
    public static final SoundEvent FIRE_AMBIENT = sound("block.fire.ambient");
    public static final SoundEvent FIRE_EXTINGUISH = sound("block.fire.extinguish");
    public static final SoundEvent GLASS_BREAK = sound("block.glass.break");
    public static final SoundEvent GLASS_HIT = sound("block.glass.hit");
    public static final SoundEvent ITEM_PICKUP = sound("entity.item.pickup");
    public static final SoundEvent LAVA_EXTINGUISH = sound("block.lava.extinguish");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = sound("entity.lightning_bolt.impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = sound("entity.lightning_bolt.thunder");
    public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = sound("entity.player.attack.knockback");
    public static final SoundEvent PLAYER_HURT_FREEZE = sound("entity.player.hurt_freeze");
    public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
    public static final SoundEvent PORTAL_AMBIENT = sound("block.portal.ambient");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = sound("ui.toast.challenge_complete");
    public static final SoundEvent WARDEN_SONIC_BOOM = sound("entity.warden.sonic_boom");

    private SoundEvents() {
    }

    private static SoundEvent sound(String name) {
        // Each sound is only built, never registered, unlike the game, which registers every one
        // in the sound event registry under this id.
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
