/*
 * Renders a ball entity by passing it to a BallStyle chosen by its variant. render first works out
 * the per-frame values: time, energy, overcharge, fracture flash, scale, colours, pulse, spin,
 * centre and camera. It packs them with two vertex consumers into a RenderCtx. A running explosion
 * is drawn first; once it is past 0.12, the trail and core are skipped. Otherwise the style draws
 * its trail, and then its core inside a frame that is jittered and scaled.
 */
package com.milarex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.milarex.BallVariant;
import com.milarex.client.render.style.ClassicStyle;
import com.milarex.client.render.style.FrostStyle;
import com.milarex.client.render.style.MeteorStyle;
import com.milarex.client.render.style.PhoenixStyle;
import com.milarex.client.render.style.TempestStyle;
import com.milarex.client.render.style.VoidStyle;
import com.milarex.entity.MilaRexEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Look-up renderer: the ball's appearance is delegated to a per-variant {@link BallStyle}
 * registered in {@link #STYLES}, falling back to the classic style.
 */
public class MilaRexRenderer extends EntityRenderer<MilaRexEntity> {
  private static final ResourceLocation TEXTURE =
      ResourceLocation.withDefaultNamespace("textures/misc/white.png");

  /**
   * A variant missing from this map is drawn with the classic style through getOrDefault.
   */
  private static final Map<BallVariant, BallStyle> STYLES = new EnumMap<>(BallVariant.class);

  static {
    STYLES.put(BallVariant.CLASSIC, new ClassicStyle());
    STYLES.put(BallVariant.METEOR, new MeteorStyle());
    STYLES.put(BallVariant.TEMPEST, new TempestStyle());
    STYLES.put(BallVariant.VOID, new VoidStyle());
    STYLES.put(BallVariant.FROST, new FrostStyle());
    STYLES.put(BallVariant.PHOENIX, new PhoenixStyle());
  }

  /**
   * There is one Random per renderer instance, shared by every ball it draws. RenderCtx.seeded
   * reseeds it before use.
   */
  private final Random rng = new Random();

  public MilaRexRenderer(EntityRendererProvider.Context context) {
    super(context);
    this.shadowRadius = 0.0f;
  }

  @Override
  public void render(MilaRexEntity ball, float entityYaw, float partialTick, PoseStack poseStack,
                     MultiBufferSource buffer, int packedLight) {
    BallVariant variant = ball.getVariant();
    BallStyle style = STYLES.getOrDefault(variant, STYLES.get(BallVariant.CLASSIC));

    // This is the tick count plus the partial tick, so animations move smoothly between ticks.
    float time = ball.tickCount + partialTick;
    float ratio = ball.getEnergyRatio();
    float power = ball.getPower();
    float over = ball.getOverchargeBlend(partialTick);
    float fracture = ball.getFracture(partialTick);
    // Squaring the fracture keeps the white tint weak until late. Fracture 0.5 gives a flash of
    // 0.25, which mixes the colour 0.1875 toward white.
    float flash = fracture * fracture;
    // State 3 renders the ball swollen.
    float scale = variant.size(ratio) * (1f + over) * (ball.getState() == MilaRexEntity.STATE_DIVE ? 1.3f : 1f);
    float[] base = ball.colorFor(power);
    float[] color = Fx.mix(base, Fx.WHITE, flash * 0.75f);
    // With ratio 1 and over 0, the pulse swings 1 ± 0.06 at a rate of 1.15 rad per tick.
    float pulse = 1f + (0.06f + over * 0.05f) * Mth.sin(time * (0.45f + ratio * 0.7f));
    // Spin rises from 3 to 12 as ratio goes from 0 to 1, plus 6 × over.
    float spin = 3f + ratio * 9f + over * 6f;

    // There are two buffers: debugQuads for the opaque dark parts, and lightning for the additive
    // glow.
    VertexConsumer solid = buffer.getBuffer(RenderType.debugQuads());
    VertexConsumer add = buffer.getBuffer(RenderType.lightning());

    // Frame origin: the ball's center.
    float centerY = ball.getBbHeight() * 0.5f;
    // This is the world-space interpolated centre. Styles use it with camPos to face the trail,
    // while the translate at 360 puts the pose at the same point.
    Vec3 center = ball.getPosition(partialTick).add(0, centerY, 0);
    Vec3 camPos = entityRenderDispatcher.camera.getPosition();

    poseStack.pushPose();
    poseStack.translate(0, centerY, 0);

    RenderCtx ctx = new RenderCtx(ball, poseStack, add, solid, entityRenderDispatcher, time, partialTick,
        ratio, power, over, scale, fracture, flash, color, base, pulse, spin, center, camPos, rng);

    float explosion = ball.getExplosionProgress(partialTick);
    // A negative progress means no explosion is under way.
    if (explosion >= 0f) {
      style.renderExplosion(ctx, explosion);
      if (explosion > 0.12f) { // past the impact flash: the ball is gone
        // This pop balances the push at 359 before the early return.
        poseStack.popPose();
        super.render(ball, entityYaw, partialTick, poseStack, buffer, packedLight);
        return;
      }
    }

    style.renderWorld(ctx);

    // Building instability jitters the core at high energy.
    if (ratio > 0.55f) {
      // With ratio 1 and scale 1, the amplitude is 0.45 × 0.045 ≈ 0.02. The three different sine
      // rates keep the shake from repeating in an obvious way. The jitter is applied after
      // renderWorld, so the trail does not shake, and the pop at 389 removes it.
      float jitter = (ratio - 0.55f) * 0.045f * scale;
      poseStack.translate(Mth.sin(time * 7.3f) * jitter, Mth.sin(time * 9.1f) * jitter,
          Mth.sin(time * 8.7f) * jitter);
    }

    // The inner push limits the scale to the core, so the later pops restore the caller's pose.
    poseStack.pushPose();
    poseStack.scale(scale, scale, scale);
    style.renderCore(ctx);
    poseStack.popPose();

    poseStack.popPose();
    super.render(ball, entityYaw, partialTick, poseStack, buffer, packedLight);
  }

  @Override
  public ResourceLocation getTextureLocation(MilaRexEntity entity) {
    return TEXTURE;
  }
}
