/*
 * Keeps a bounded list of animated impact marks. Network packets add marks, the client tick
 * expires them and the level render draws them. The static `clientTicks` counter stamps each
 * mark's start and later measures its age. It stops advancing while the game is paused, which
 * freezes every mark. Drawing happens only in the after-particles stage: each mark is moved into
 * camera space, turned onto its face and handed to `DecalStyles.draw` with its life fraction.
 */
package com.milarex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.milarex.BallVariant;
import com.milarex.client.render.DecalStyles;
import com.milarex.network.BounceFxPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side world decals: animated marks painted onto impact faces.
 * Drawn after particles, styled per variant by {@link DecalStyles}.
 */
@EventBusSubscriber(modid = "milarex", value = Dist.CLIENT)
public final class ImpactDecals {

    private ImpactDecals() {}

    /**
     * `startTick` is measured in `clientTicks` units, `duration` comes per variant from
     * `DecalStyles`, and `seed` is a random long for each decal that is passed through to the
     * style drawing.
     */
    public record Decal(Vec3 pos, Direction face, BallVariant variant, float power, float scale,
                        float impact, int startTick, int duration, long seed) {}

    private static final List<Decal> DECALS = new ArrayList<>();
    /**
     * New decals are appended, so index 0 is always the oldest and is the first one dropped when
     * the list grows past 64.
     */
    private static final int MAX_DECALS = 64;
    private static int clientTicks;

    /** Network handler. */
    public static void handle(BounceFxPayload payload, IPayloadContext context) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        BallVariant variant = payload.variant();
        DECALS.add(new Decal(
                new Vec3(payload.x(), payload.y(), payload.z()), payload.face(), variant,
                payload.power(), payload.scale(), payload.impact(),
                clientTicks, DecalStyles.duration(variant), mc.level.random.nextLong()));
        while (DECALS.size() > MAX_DECALS) {
            DECALS.remove(0);
        }
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.isPaused()) {
            return;
        }
        clientTicks++;
        Iterator<Decal> it = DECALS.iterator();
        while (it.hasNext()) {
            Decal d = it.next();
            // A decal with `startTick` 100 and `duration` 40 is removed on tick 141, once its age
            // exceeds the duration.
            if (clientTicks - d.startTick() > d.duration()) {
                it.remove();
            }
        }
        // Leaving the world empties the list, but `clientTicks` keeps its value.
        if (mc.level == null) {
            DECALS.clear();
        }
    }

    @SubscribeEvent
    static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other stage returns at once, so the buffers are fetched only when at least one
        // decal could be drawn.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || DECALS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Both buffers go to `DecalStyles.draw`, and the lightning one is passed as `add`.
        VertexConsumer solid = buffers.getBuffer(RenderType.debugQuads());
        VertexConsumer add = buffers.getBuffer(RenderType.lightning());
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        float time = clientTicks + partial;
        for (Decal d : DECALS) {
            float age = time - d.startTick();
            // `t` is the fraction of life used, with partial-tick precision. A decal between its
            // last tick and its removal can briefly read above 1, and it is skipped.
            float t = age / d.duration();
            if (t < 0.0F || t > 1.0F) {
                continue;
            }
            // Squared distances are compared, so decals more than 64 blocks from the camera are
            // not drawn.
            if (d.pos().distanceToSqr(cam) > 64.0 * 64.0) {
                continue;
            }
            pose.pushPose();
            // The pose is relative to the camera, so each decal is placed at its world position
            // minus the camera position.
            pose.translate(d.pos().x - cam.x, d.pos().y - cam.y, d.pos().z - cam.z);
            orientToFace(pose, d.face());
            // Small lift so the decal doesn't z-fight with the terrain.
            pose.translate(0.0F, 0.0F, 0.015F);
            DecalStyles.draw(d, pose, add, solid, t, time);
            pose.popPose();
        }
        pose.popPose();
        // Flushing once after the loop draws every decal in one batch per render type.
        buffers.endBatch(RenderType.debugQuads());
        buffers.endBatch(RenderType.lightning());
    }

    /** Rotate the XY-plane mark (normal +Z) so it lies flush on the impact face. */
    private static void orientToFace(PoseStack pose, Direction face) {
        // The mark's normal already points +Z, which is south, so SOUTH falls through to the empty
        // default. Rotating -90° about X, for example, turns +Z into +Y for UP.
        switch (face) {
            case UP -> pose.mulPose(Axis.XP.rotationDegrees(-90.0F));
            case DOWN -> pose.mulPose(Axis.XP.rotationDegrees(90.0F));
            case NORTH -> pose.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(90.0F));
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(-90.0F));
            default -> {
            }
        }
    }
}
