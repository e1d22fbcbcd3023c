/*
 * Turns shake packets into a decaying camera wobble. `handle` scales the packet strength by the
 * local player's distance from the origin and passes the result to `trigger`. `trigger` writes
 * four static fields that hold a single active shake: strength, duration, ticks left and a random
 * phase. The tick handler counts down the ticks left. The camera-angle handler adds yaw, pitch and
 * roll offsets sized by the remaining fraction squared.
 */
package com.milarex.client;

import com.milarex.network.ShakePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side screen shake: received {@link ShakePayload} packets are turned
 * into a brief camera wobble that scales with the payload strength and falls off
 * with the distance to its origin.
 */
@EventBusSubscriber(modid = "milarex", value = Dist.CLIENT)
public final class ClientShake {

    private ClientShake() {}

    private static float strength;
    /**
     * Duration is kept at 1 or more, by this initial value and by `Math.max` in `trigger`, because
     * it divides the ticks left.
     */
    private static int duration = 1;
    private static int ticksLeft;
    private static float seed;

    /** Network handler. */
    public static void handle(ShakePayload payload, IPayloadContext context) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        double dist = mc.player.getEyePosition().distanceTo(new Vec3(payload.x(), payload.y(), payload.z()));
        // A radius below 1 is treated as 1. With radius 10 and distance 5, falloff is 1 - 0.5 =
        // 0.5, and the power 0.6 on the next line lifts it to about 0.66. At or beyond the radius
        // the falloff is 0.
        float falloff = (float) Mth.clamp(1.0 - dist / Math.max(1.0, payload.radius()), 0.0, 1.0);
        falloff = (float) Math.pow(falloff, 0.6);
        float s = payload.strength() * falloff;
        // A very faint result is dropped so that it cannot replace or extend the current shake.
        if (s > 0.02F) {
            trigger(s, payload.duration());
        }
    }

    public static void trigger(float newStrength, int newDuration) {
        // Stack onto any running shake, but never let weak overlapping
        // impulses cancel a stronger one already happening.
        float remaining = ticksLeft > 0 ? strength * ((float) ticksLeft / Math.max(1, duration)) : 0.0F;
        // For strength 2, duration 20 and 5 ticks left, remaining is 0.5. A new 0.4 impulse takes
        // the else branch, while 0.6 restarts the shake with a fresh phase.
        if (newStrength >= remaining) {
            strength = newStrength;
            duration = Math.max(1, newDuration);
            ticksLeft = duration;
            seed = (float) (Math.random() * 100.0);
        } else {
            // A weaker impulse only stretches the countdown to half its duration. If that pushes
            // the ticks left past `duration`, `t` is clamped to 1 in the camera handler.
            ticksLeft = Math.max(ticksLeft, newDuration / 2);
        }
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        if (ticksLeft > 0) {
            // The countdown keeps running while the game is paused, even though the camera handler
            // applies no offset then.
            ticksLeft--;
        }
    }

    @SubscribeEvent
    static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused()) {
            return;
        }
        float partial = (float) event.getPartialTick();
        // Subtracting the partial tick lets `t` slide smoothly between ticks, going from 1 at the
        // start down to 0.
        float t = Mth.clamp((ticksLeft - partial) / duration, 0.0F, 1.0F);
        // Quadratic ease-out so the shake settles smoothly.
        float amp = strength * t * t;
        // The modulo keeps the float small, so the fractional partial tick is not lost to
        // rounding.
        float time = (mc.level.getGameTime() % 100000L) + partial;
        // Two sines with unrelated frequencies make the motion irregular, and the seed offsets the
        // phase for each shake.
        float yaw = (Mth.sin(time * 4.7F + seed) * 0.6F + Mth.sin(time * 9.3F + seed * 1.3F) * 0.4F) * amp;
        float pitch = (Mth.cos(time * 5.9F + seed * 0.7F) * 0.6F + Mth.sin(time * 11.1F + seed) * 0.4F) * amp * 0.8F;
        float roll = Mth.sin(time * 3.9F + seed * 2.1F) * amp * 0.5F;
        event.setYaw(event.getYaw() + yaw);
        event.setPitch(event.getPitch() + pitch);
        event.setRoll(event.getRoll() + roll);
    }
}
