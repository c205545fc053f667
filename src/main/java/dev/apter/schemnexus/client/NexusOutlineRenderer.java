/*
 * Draws the client preview as coloured wireframes after the world has rendered. Each frame it asks
 * NexusPreviewState whether to draw, then adds green edges for every region box and blue unit-cube
 * edges for each anchor block into one line buffer. Coordinates stay in world space, and the
 * matrix stack is shifted by the negative camera position so they line up with the view. Render
 * state is changed before drawing and put back afterwards, and the matrix push is matched by a
 * pop.
 */
package dev.apter.schemnexus.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;

public final class NexusOutlineRenderer {
    private NexusOutlineRenderer() {
    }

    public static void register() {
        WorldRenderEvents.LAST.register(context -> {
            if (!NexusPreviewState.shouldRender(context.world())) {
                return;
            }

            class_243 cam = context.camera().method_19326();
            class_4587 matrices = context.matrixStack();
            // Push before translating so the pop at the end undoes the camera offset and it does
            // not leak into later renderers.
            matrices.method_22903();
            matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
            Matrix4f mat = matrices.method_23760().method_23761();

            // Blend, culling and depth-mask changes made here are reversed, in the reverse order,
            // after the draw call below.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableCull();
            RenderSystem.depthMask(false);
            RenderSystem.setShader(class_757::method_34540);

            class_287 buffer = class_289.method_1348().method_1349();
            // line() adds two vertices per edge, so the buffer holds a flat run of vertex pairs.
            buffer.method_1328(class_293.class_5596.field_29344, class_290.field_1576);

            float gr = 0.2f, gg = 0.9f, gb = 0.3f, ga = 0.95f;
            for (class_238 box : NexusPreviewState.getBoxes()) {
                drawOutlineBox(buffer, mat, box, gr, gg, gb, ga);
            }

            if (NexusPreviewState.hasAnchorMarker()) {
                float ar = 0.25f, ag = 0.45f, ab = 1.0f, aa = 0.95f;
                for (class_2338 ap : NexusPreviewState.getAnchorBlocks()) {
                    // An anchor is a block position, so its outline spans that position to the
                    // position plus one on each axis, e.g. (10, 64, -3) gives a cube from (10, 64,
                    // -3) to (11, 65, -2).
                    class_238 blockBox = new class_238(
                            ap.method_10263(), ap.method_10264(), ap.method_10260(),
                            ap.method_10263() + 1.0, ap.method_10264() + 1.0, ap.method_10260() + 1.0
                    );
                    drawOutlineBox(buffer, mat, blockBox, ar, ag, ab, aa);
                }
            }

            // One draw call for everything recorded this frame; the state restores below must
            // follow it.
            class_289.method_1348().method_1350();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            matrices.method_22909();
        });
    }

    /**
     * Emits one segment as two vertices with the same colour, each transformed by m.
     */
    private static void line(class_287 b, Matrix4f m, float x1, float y1, float z1,
                             float x2, float y2, float z2, float r, float g, float colB, float a) {
        b.method_22918(m, x1, y1, z1).method_22915(r, g, colB, a).method_1344();
        b.method_22918(m, x2, y2, z2).method_22915(r, g, colB, a).method_1344();
    }

    /**
     * Twelve edges: four around the face at y1, four around the face at y2, and four joining them.
     * The doubles are narrowed to float for the vertex calls.
     */
    private static void drawOutlineBox(class_287 buffer, Matrix4f m, class_238 box,
                                       float r, float g, float colB, float a) {
        float x1 = (float) box.field_1323;
        float y1 = (float) box.field_1322;
        float z1 = (float) box.field_1321;
        float x2 = (float) box.field_1320;
        float y2 = (float) box.field_1325;
        float z2 = (float) box.field_1324;

        line(buffer, m, x1, y1, z1, x2, y1, z1, r, g, colB, a);
        line(buffer, m, x2, y1, z1, x2, y1, z2, r, g, colB, a);
        line(buffer, m, x2, y1, z2, x1, y1, z2, r, g, colB, a);
        line(buffer, m, x1, y1, z2, x1, y1, z1, r, g, colB, a);

        line(buffer, m, x1, y2, z1, x2, y2, z1, r, g, colB, a);
        line(buffer, m, x2, y2, z1, x2, y2, z2, r, g, colB, a);
        line(buffer, m, x2, y2, z2, x1, y2, z2, r, g, colB, a);
        line(buffer, m, x1, y2, z2, x1, y2, z1, r, g, colB, a);

        line(buffer, m, x1, y1, z1, x1, y2, z1, r, g, colB, a);
        line(buffer, m, x2, y1, z1, x2, y2, z1, r, g, colB, a);
        line(buffer, m, x2, y1, z2, x2, y2, z2, r, g, colB, a);
        line(buffer, m, x1, y1, z2, x1, y2, z2, r, g, colB, a);
    }
}
