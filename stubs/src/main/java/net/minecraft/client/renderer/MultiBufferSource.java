// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import host.ClientRender;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps one recording buffer per render type; endBatch moves what was built into the drawn totals. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, ClientRender.Buffer> building = new LinkedHashMap<>();
        private final Map<String, ClientRender.Buffer> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, t -> new ClientRender.Buffer());
        }

        public void endBatch(RenderType type) {
            ClientRender.Buffer b = building.get(type);
            if (b != null && b.vertexCount() > 0) {
                drawn.computeIfAbsent(type.toString(), t -> new ClientRender.Buffer()).append(b);
                b.clear();
            }
        }

        /** Draws every pending batch. */
        public void endBatch() {
            for (RenderType type : building.keySet()) {
                endBatch(type);
            }
        }

        /** What was drawn since the last call (by render type name), then starts counting afresh. */
        public Map<String, ClientRender.Buffer> takeDrawn() {
            Map<String, ClientRender.Buffer> out = new LinkedHashMap<>(drawn);
            drawn.clear();
            return out;
        }
    }
}
