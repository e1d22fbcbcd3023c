// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/** A kind of damage: its message id (death messages) and the hunger it costs. */
public record DamageType(String msgId, float exhaustion) {
    /** The game's own damage types the stand-in deals itself (attacks, burning, freezing, lightning). */
    public static final Map<ResourceLocation, DamageType> BUILT_IN = Map.of(
            ResourceLocation.withDefaultNamespace("player_attack"), new DamageType("player", 0.1f),
            ResourceLocation.withDefaultNamespace("on_fire"), new DamageType("onFire", 0.0f),
            ResourceLocation.withDefaultNamespace("freeze"), new DamageType("freeze", 0.0f),
            ResourceLocation.withDefaultNamespace("lightning_bolt"), new DamageType("lightningBolt", 0.1f));

    private static final Pattern MESSAGE_ID = Pattern.compile("\"message_id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern EXHAUSTION = Pattern.compile("\"exhaustion\"\\s*:\\s*([-+0-9.eE]+)");

    /** Reads a data/&lt;ns&gt;/damage_type/&lt;path&gt;.json file ("message_id" and "exhaustion" are required). */
    public static DamageType fromJson(String json, ResourceLocation id) {
        Matcher msg = MESSAGE_ID.matcher(json);
        Matcher exh = EXHAUSTION.matcher(json);
        if (!msg.find() || !exh.find()) {
            throw new IllegalStateException("Damage type " + id + ": \"message_id\" and \"exhaustion\" are required");
        }
        return new DamageType(msg.group(1), Float.parseFloat(exh.group(1)));
    }
}
