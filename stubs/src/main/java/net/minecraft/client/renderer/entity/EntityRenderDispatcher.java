// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import host.ClientSetup;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** Draws entities through the renderers registered for their types (built on first use). */
public class EntityRenderDispatcher {
    public Camera camera = new Camera();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    @SuppressWarnings("unchecked")
    public EntityRenderer<Entity> getRenderer(Entity entity) {
        EntityRendererProvider<?> provider = ClientSetup.renderers().get(entity.getType());
        if (provider == null) {
            return null;
        }
        return (EntityRenderer<Entity>) renderers.computeIfAbsent(entity.getType(),
                t -> provider.create(new EntityRendererProvider.Context(this)));
    }

    /** Renders one entity with the pose moved to its position relative to the camera; false if it has no renderer. */
    public boolean render(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<Entity> renderer = getRenderer(entity);
        if (renderer == null) {
            return false;
        }
        Vec3 pos = entity.getPosition(partialTick);
        Vec3 cam = camera.getPosition();
        poseStack.pushPose();
        poseStack.translate(pos.x - cam.x, pos.y - cam.y, pos.z - cam.z);
        renderer.render(entity, entity.getYRot(), partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
        return true;
    }
}
