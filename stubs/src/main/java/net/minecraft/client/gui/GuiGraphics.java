// Stand-in for the host (Minecraft 1.21.1 / NeoForge): plain replacement written from the mod's callers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import host.ClientRender;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** GUI drawing surface that records fills, gradients and strings (string positions through the pose). */
public class GuiGraphics {
    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final List<ClientRender.Fill> fills = new ArrayList<>();
    private final List<ClientRender.Text> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x0, int y0, int x1, int y1, int colour) {
        fills.add(new ClientRender.Fill(false));
    }

    /** Vertical gradient: colourFrom at the top edge, colourTo at the bottom edge. */
    public void fillGradient(int x0, int y0, int x1, int y1, int colourFrom, int colourTo) {
        fills.add(new ClientRender.Fill(true));
    }

    public void drawString(Font font, String text, int x, int y, int colour) {
        Matrix4f m = pose.last().pose();
        Vector3f p = m.transformPosition(x, y, 0, new Vector3f());
        strings.add(new ClientRender.Text(text, p.x, (float) Math.hypot(m.m00(), m.m01()), colour));
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour);
    }

    public List<ClientRender.Fill> fills() {
        return fills;
    }

    public List<ClientRender.Text> strings() {
        return strings;
    }
}
