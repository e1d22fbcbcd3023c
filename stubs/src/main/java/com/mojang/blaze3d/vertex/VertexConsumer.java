// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Receives POSITION_COLOR quad vertices (4 per quad). The client part implements it. */
public interface VertexConsumer {
    /** Starts a vertex at (x, y, z) transformed by the pose matrix. */
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    /** Colour of the current vertex, channels 0..1. */
    VertexConsumer setColor(float r, float g, float b, float a);
}
