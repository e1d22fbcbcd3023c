// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The game's attributes the mod reads. */
public final class Attributes {
    /** How far a player reaches to hit entities (base 3 blocks). */
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE =
            Holder.direct(new Attribute(ResourceLocation.withDefaultNamespace("player.entity_interaction_range"), 3.0));

    private Attributes() {
    }
}
