// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The game's effects the mod applies. */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = effect("speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect("slowness");
    public static final Holder<MobEffect> JUMP = effect("jump_boost");
    public static final Holder<MobEffect> BLINDNESS = effect("blindness");

    private MobEffects() {
    }

    private static Holder<MobEffect> effect(String name) {
        return Holder.direct(new MobEffect(ResourceLocation.withDefaultNamespace(name)));
    }
}
