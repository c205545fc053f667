/*
 * Holds only the preview most recently received, replaces it whole on each packet and counts it
 * down once per client tick until its lists are emptied. The renderer reads it through
 * shouldRender and the getters, which return snapshots. Updates arrive through client.execute and
 * the tick event, so the render reads run on the client thread.
 */
package dev.apter.schemnexus.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_5321;

/**
 * Client-side wireframe preview of region boxes and anchor blocks, shown for a limited number of ticks.
 */
public final class NexusPreviewState {
    private static class_5321<class_1937> dimension;
    private static final List<class_238> boxes = new ArrayList<>();
    private static final List<class_2338> anchorBlocks = new ArrayList<>();
    private static int ticksLeft;
    private static boolean hasAnchor;

    private NexusPreviewState() {
    }

    public static void setFromNetwork(
            class_5321<class_1937> dim,
            List<class_238> b,
            int ticks,
            List<class_2338> anchorWorld
    ) {
        // A new packet replaces the old preview completely, including its remaining time; a null
        // anchor list means no anchors.
        dimension = dim;
        boxes.clear();
        boxes.addAll(b);
        ticksLeft = ticks;
        anchorBlocks.clear();
        if (anchorWorld != null) {
            anchorBlocks.addAll(anchorWorld);
        }
        hasAnchor = !anchorBlocks.isEmpty();
    }

    public static void clientTick() {
        // The count stops at zero. Once it is at or below zero, the lists are emptied but the
        // dimension is kept, so a packet with ticks of 0 or less is wiped on the next tick.
        if (ticksLeft > 0) {
            ticksLeft--;
        }
        if (ticksLeft <= 0) {
            boxes.clear();
            anchorBlocks.clear();
            hasAnchor = false;
        }
    }

    public static boolean shouldRender(class_1937 world) {
        if (dimension == null) {
            return false;
        }
        // The preview is drawn only in the world whose key matches the dimension it was sent for.
        if (!world.method_27983().equals(dimension)) {
            return false;
        }
        // Time must be left, and anchors alone are enough to draw even with no boxes.
        return ticksLeft > 0 && (!boxes.isEmpty() || hasAnchor);
    }

    public static List<class_238> getBoxes() {
        // Returns an immutable snapshot rather than the live list.
        return List.copyOf(boxes);
    }

    public static boolean hasAnchorMarker() {
        return hasAnchor && !anchorBlocks.isEmpty();
    }

    public static List<class_2338> getAnchorBlocks() {
        return List.copyOf(anchorBlocks);
    }

    /**
     * Unlike expiry in clientTick, this also forgets the dimension.
     */
    public static void clear() {
        boxes.clear();
        anchorBlocks.clear();
        ticksLeft = 0;
        hasAnchor = false;
        dimension = null;
    }
}
