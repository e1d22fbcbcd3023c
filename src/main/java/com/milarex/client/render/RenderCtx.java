package com.milarex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.milarex.entity.MilaRexEntity;

import java.util.Random;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Per-frame render state handed to {@link BallStyle}s, pre-derived from the entity and frame
 * timing so each style composes effects without re-deriving state. The pose is centered on the
 * ball (translate by half the bounding height already applied).
 */
public record RenderCtx(
    MilaRexEntity ball,
    PoseStack pose,
    VertexConsumer add,
    VertexConsumer solid,
    EntityRenderDispatcher dispatcher,
    float time,
    float partial,
    float ratio,
    float power,
    float over,
    float scale,
    float fracture,
    float flash,
    float[] color,
    float[] base,
    float pulse,
    float spin,
    Vec3 center,
    Vec3 camPos,
    Random rng) {

  /** Billboard the pose toward the camera. */
  public void faceCamera() {
    // Multiplies into the current pose, so it rotates everything drawn afterward until the caller
    // pops.
    pose.mulPose(dispatcher.cameraOrientation());
  }

  public Level level() {
    return ball.level();
  }

  /** Re-seed the shared scratch RNG from the ball id, a salt and the current tick bucket. */
  public Random seeded(long salt, int ticksPerReroll) {
    // Max(1, ...) prevents division by zero. With 5 ticks per reroll, ticks 0-4 replay one
    // sequence. This is the renderer's single Random, so reseeding resets it for every other user
    // in the frame.
    rng.setSeed(ball.getId() * 7919L + salt * 131L + ball.tickCount / Math.max(1, ticksPerReroll));
    return rng;
  }
}
