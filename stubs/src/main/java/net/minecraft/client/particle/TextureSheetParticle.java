// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A particle drawn as one camera-facing quad of half-size quadSize with one sprite of its set. */
public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.05F + random.nextFloat() * 0.1F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** Picks one sprite of the set; the recording front end draws untextured quads, so it is not kept. */
    protected void pickSprite(SpriteSet sprites) {
        sprites.get(random);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float px = (float) (xo + (x - xo) * partialTick - cam.x);
        float py = (float) (yo + (y - yo) * partialTick - cam.y);
        float pz = (float) (zo + (z - zo) * partialTick - cam.z);
        Quaternionf facing = camera.rotation().rotateZ(oRoll + (roll - oRoll) * partialTick);
        Matrix4f m = new Matrix4f().translation(px, py, pz).rotate(facing).scale(quadSize);
        buffer.addVertex(m, -1, -1, 0).setColor(rCol, gCol, bCol, alpha);
        buffer.addVertex(m, -1, 1, 0).setColor(rCol, gCol, bCol, alpha);
        buffer.addVertex(m, 1, 1, 0).setColor(rCol, gCol, bCol, alpha);
        buffer.addVertex(m, 1, -1, 0).setColor(rCol, gCol, bCol, alpha);
    }
}
