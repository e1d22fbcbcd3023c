// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** The frame's viewpoint: eye position and the final yaw/pitch/roll (degrees, Minecraft convention). */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot, roll;

    public void setup(Vec3 position, float yRot, float xRot, float roll) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 getPosition() {
        return position;
    }

    /**
     * Orientation that turns a shape drawn in the local XY plane (normal +Z) to face the viewer:
     * the look vector for yaw Y / pitch P is (-sin Y cos P, -sin P, cos Y cos P), and
     * rotY(180 - Y) * rotX(-P) maps +Z onto its opposite; the roll turns about the view axis.
     */
    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(180.0 - yRot),
                (float) Math.toRadians(-xRot), (float) Math.toRadians(roll));
    }
}
