// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * A client particle: position, motion, age and colour. tick() ages it, removes it past its lifetime,
 * and moves it with gravity (in units of 0.04 blocks/tick^2) and friction (motion factor per tick).
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected float roll, oRoll;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.lifetime = 10 + random.nextInt(20);
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    /** Moves by the offset; with physics, a step into a non-air block is cancelled on that axis. */
    public void move(double dx, double dy, double dz) {
        if (hasPhysics) {
            if (dy != 0 && solidAt(x, y + dy, z)) {
                onGround = dy < 0;
                dy = 0;
                yd = 0;
            } else if (dy != 0) {
                onGround = false;
            }
            if (dx != 0 && solidAt(x + dx, y + dy, z)) {
                dx = 0;
                xd = 0;
            }
            if (dz != 0 && solidAt(x + dx, y + dy, z + dz)) {
                dz = 0;
                zd = 0;
            }
        }
        x += dx;
        y += dy;
        z += dz;
    }

    private boolean solidAt(double px, double py, double pz) {
        return !level.getBlockState(BlockPos.containing(px, py, pz)).isAir();
    }

    public void setColor(float r, float g, float b) {
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** The packed block and sky light the particle is drawn with (this host has no light engine and reads none). */
    protected abstract int getLightColor(float partialTick);

    public abstract ParticleRenderType getRenderType();

    /** Draws the particle as seen from the camera. */
    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);
}
