// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/** A kind of damage: its message id (death messages). */
public record DamageType(String msgId) {
    /** The game's own damage type the stand-in deals itself (a player's attack). */
    public static final Map<ResourceLocation, DamageType> BUILT_IN = Map.of(
            ResourceLocation.withDefaultNamespace("player_attack"), new DamageType("player"));

    private static final Pattern MESSAGE_ID = Pattern.compile("\"message_id\"\\s*:\\s*\"([^\"]*)\"");

    /** Reads a data/&lt;ns&gt;/damage_type/&lt;path&gt;.json file ("message_id" is required). */
    public static DamageType fromJson(String json, ResourceLocation id) {
        Matcher msg = MESSAGE_ID.matcher(json);
        if (!msg.find()) {
            throw new IllegalStateException("Damage type " + id + ": \"message_id\" is required");
        }
        return new DamageType(msg.group(1));
    }
}
