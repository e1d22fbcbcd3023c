// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The client's frame, with no GPU: the camera angles event, each client entity through its renderer,
 * the level stages, the particles and the GUI event, all drawn into recording buffers; the result is a
 * {@link Frame} with the numbers and a short text summary. Positions are camera-relative world units.
 */
public final class ClientRender {
    /** Frames are drawn right at a tick (interpolation factor 0). */
    public static final float PARTIAL_TICK = 0.0F;
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final int FULL_BRIGHT = 0xF000F0;

    private ClientRender() {
    }

    /** A GUI fill; only whether it was a gradient is kept. */
    public record Fill(boolean gradient) {}

    /** A GUI string with its left edge and scale through the GUI pose. */
    public record Text(String text, float x, float scale, int colour) {}

    /** One frame's numbers: drawn buffers by render type name (particle render types included). */
    public record Frame(Map<String, Buffer> batches, List<Fill> fills, List<Text> strings,
                        float yawOffset, float pitchOffset, float rollOffset, Map<String, Integer> particlesAlive,
                        String summary) {
        public int quads(String renderType) {
            Buffer b = batches.get(renderType);
            return b == null ? 0 : b.quads();
        }
    }

    /** A recording POSITION_COLOR buffer: each vertex is kept as x, y, z (through the pose), r, g, b, a. */
    public static final class Buffer implements VertexConsumer {
        private static final int STRIDE = 7;
        private float[] data = new float[STRIDE * 64];
        private int vertices;

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
            if ((vertices + 1) * STRIDE > data.length) {
                data = Arrays.copyOf(data, data.length * 2);
            }
            int o = vertices * STRIDE;
            data[o] = p.x;
            data[o + 1] = p.y;
            data[o + 2] = p.z;
            Arrays.fill(data, o + 3, o + STRIDE, Float.NaN); // no colour yet
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(float r, float g, float b, float a) {
            if (vertices == 0) {
                throw new IllegalStateException("setColor before any addVertex");
            }
            int o = (vertices - 1) * STRIDE;
            data[o + 3] = r;
            data[o + 4] = g;
            data[o + 5] = b;
            data[o + 6] = a;
            return this;
        }

        public int vertexCount() {
            return vertices;
        }

        public int quads() {
            return vertices / 4;
        }

        /** {x, y, z, r, g, b, a} of vertex i (colour NaN when it was never set). */
        public float[] vertex(int i) {
            return Arrays.copyOfRange(data, i * STRIDE, i * STRIDE + STRIDE);
        }

        /** Mean r, g, b, a over the vertices that have a colour. */
        public float[] meanColour() {
            float[] sum = new float[4];
            int n = 0;
            for (int i = 0; i < vertices; i++) {
                int o = i * STRIDE + 3;
                if (!Float.isNaN(data[o])) {
                    for (int c = 0; c < 4; c++) {
                        sum[c] += data[o + c];
                    }
                    n++;
                }
            }
            for (int c = 0; c < 4; c++) {
                sum[c] = n == 0 ? 0 : sum[c] / n;
            }
            return sum;
        }

        public int verticesWithoutColour() {
            int n = 0;
            for (int i = 0; i < vertices; i++) {
                n += Float.isNaN(data[i * STRIDE + 3]) ? 1 : 0;
            }
            return n;
        }

        /** Vertices with a colour channel outside 0..1 (a real buffer would wrap those bytes). */
        public int coloursOutOfRange() {
            int n = 0;
            for (int i = 0; i < vertices; i++) {
                int o = i * STRIDE + 3;
                if (!Float.isNaN(data[o])) {
                    for (int c = 0; c < 4; c++) {
                        if (!(data[o + c] >= 0 && data[o + c] <= 1)) {
                            n++;
                            break;
                        }
                    }
                }
            }
            return n;
        }

        public void append(Buffer other) {
            if ((vertices + other.vertices) * STRIDE > data.length) {
                data = Arrays.copyOf(data, Math.max(data.length * 2, (vertices + other.vertices) * STRIDE));
            }
            System.arraycopy(other.data, 0, data, vertices * STRIDE, other.vertices * STRIDE);
            vertices += other.vertices;
        }

        public void clear() {
            vertices = 0;
        }

        String describe() {
            float[] c = meanColour();
            StringBuilder sb = new StringBuilder(String.format(Locale.ROOT,
                    "%d quads, mean colour %.2f %.2f %.2f %.2f", quads(), c[0], c[1], c[2], c[3]));
            if (vertices % 4 != 0) {
                sb.append(", ").append(vertices % 4).append(" leftover vertices");
            }
            if (verticesWithoutColour() > 0) {
                sb.append(", ").append(verticesWithoutColour()).append(" vertices without colour");
            }
            if (coloursOutOfRange() > 0) {
                sb.append(", ").append(coloursOutOfRange()).append(" colours outside 0..1");
            }
            return sb.toString();
        }
    }

    /** Draws one frame of the client {@code mc}. */
    public static Frame render(Minecraft mc) {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.endBatch();
        buffers.takeDrawn(); // whatever was drawn outside a frame does not count
        if (mc.level == null || mc.player == null) {
            return new Frame(Map.of(), List.of(), List.of(), 0, 0, 0, Map.of(), "frame: no client level (no local player)");
        }
        float partial = PARTIAL_TICK;
        DeltaTracker delta = runningTicks -> partial;
        float yaw = mc.player.getYRot();
        float pitch = mc.player.getXRot();
        ViewportEvent.ComputeCameraAngles angles =
                NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partial, yaw, pitch, 0.0F));
        Camera camera = mc.entityRenderDispatcher.camera;
        camera.setup(mc.player.getEyePosition(), angles.getYaw(), angles.getPitch(), angles.getRoll());

        int drawn = 0;
        for (Entity e : mc.level.getAllEntities()) {
            if (e != mc.player && mc.entityRenderDispatcher.render(e, partial, new PoseStack(), buffers, FULL_BRIGHT)) {
                drawn++;
            }
        }
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, delta, camera, buffers);
        Map<String, Buffer> particles = mc.particleEngine.render(camera, partial);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, delta, camera, buffers);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, delta, camera, buffers);
        Map<String, Buffer> batches = new LinkedHashMap<>(buffers.takeDrawn());
        particles.forEach((type, b) -> batches.computeIfAbsent(type, t -> new Buffer()).append(b));

        GuiGraphics gui = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, delta));

        float dYaw = angles.getYaw() - yaw;
        float dPitch = angles.getPitch() - pitch;
        float dRoll = angles.getRoll();
        Map<String, Integer> alive = mc.particleEngine.aliveByType();

        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT,
                "frame: %d entities drawn; camera offsets yaw %+.2f pitch %+.2f roll %+.2f", drawn, dYaw, dPitch, dRoll));
        if (batches.isEmpty()) {
            sb.append("\n  nothing drawn in the level");
        }
        batches.forEach((type, b) -> sb.append("\n  ").append(type).append(": ").append(b.describe()));
        long gradients = gui.fills().stream().filter(Fill::gradient).count();
        sb.append("\ngui: ").append(gui.fills().size()).append(" fills (").append(gradients).append(" gradients); ")
                .append(gui.strings().size()).append(" strings");
        for (Text t : gui.strings()) {
            sb.append(" \"").append(t.text()).append('"');
        }
        sb.append("\nparticles alive: ").append(alive.isEmpty() ? "none" : alive.toString());
        return new Frame(batches, List.copyOf(gui.fills()), List.copyOf(gui.strings()),
                dYaw, dPitch, dRoll, alive, sb.toString());
    }

    private static void stage(RenderLevelStageEvent.Stage stage, DeltaTracker delta, Camera camera,
                              MultiBufferSource.BufferSource buffers) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), delta, camera));
        buffers.endBatch();
    }
}
