/*
 * Integer geometry for nexus regions and their stacked copies. relativeMin and relativeMax turn
 * two corner offsets into a per-component min and max. stackStepBlocks turns the extent along the
 * axis behind the facing, plus a gap, into a pitch, and stackedWorldBoxes and
 * stackedAnchorWorldPositions apply that pitch i times to copy i. Both stacked methods derive the
 * step the same way, so with the same corners, facing and gap, box i and anchor i shift by the
 * same vector.
 */
package dev.apter.schemnexus.export;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;

public final class VolumeMath {

    private VolumeMath() {}

    /**
     * Takes the minimum of each component, so corners (3,0,-2) and (1,4,5) give (1,0,-2) whichever
     * corner is passed first.
     */
    public static class_2382 relativeMin(class_2382 cornerA, class_2382 cornerB) {
        return new class_2382(
            Math.min(cornerA.method_10263(), cornerB.method_10263()),
            Math.min(cornerA.method_10264(), cornerB.method_10264()),
            Math.min(cornerA.method_10260(), cornerB.method_10260()));
    }

    public static class_2382 relativeMax(class_2382 cornerA, class_2382 cornerB) {
        return new class_2382(
            Math.max(cornerA.method_10263(), cornerB.method_10263()),
            Math.max(cornerA.method_10264(), cornerB.method_10264()),
            Math.max(cornerA.method_10260(), cornerB.method_10260()));
    }

    /**
     * Default anchor offset: horizontal center of the corner bounds, Y at the bounding box bottom
     * ({@code yMin}).
     */
    public static class_2382 defaultAnchorFromCorners(class_2382 cornerA, class_2382 cornerB) {
        class_2382 rMin = relativeMin(cornerA, cornerB);
        class_2382 rMax = relativeMax(cornerA, cornerB);
        // Integer division truncates toward zero: X from 0 to 5 gives 2, and X from -5 to 0 gives
        // -2, not -3.
        int ax = (rMin.method_10263() + rMax.method_10263()) / 2;
        int ay = rMin.method_10264();
        int az = (rMin.method_10260() + rMax.method_10260()) / 2;
        return new class_2382(ax, ay, az);
    }

    /**
     * Counts blocks inclusively, so min 0 and max 4 give an extent of 5.
     */
    public static int extentOnAxis(class_2382 rMin, class_2382 rMax, class_2350.class_2351 axis) {
        return comp(rMax, axis) - comp(rMin, axis) + 1;
    }

    /**
     * Picks the component of the vector that matches the axis constant.
     */
    private static int comp(class_2382 v, class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> v.method_10263();
            case field_11052 -> v.method_10264();
            case field_11051 -> v.method_10260();
        };
    }

    /**
     * Stack pitch along the axis behind the nexus: extent of the corners on that axis plus
     * {@code gapBlocks}.
     */
    public static int stackStepBlocks(class_2382 rMin, class_2382 rMax, class_2350 facing, int gapBlocks) {
        class_2350 behind = facing.method_10153();
        // Only the extent along the axis of the behind direction counts: a depth of 5 with a gap
        // of 2 gives a step of 7, so copy 2 is shifted by 14 times the behind direction's vector.
        int extent = extentOnAxis(rMin, rMax, behind.method_10166());
        return extent + gapBlocks;
    }

    /**
     * Build world-space boxes for {@code stackCount} copies. Copy 0 uses the relative corners as
     * authored; later copies are offset in the direction opposite to {@code facing}.
     */
    public static List<class_238> stackedWorldBoxes(
            class_2338 nexusPos,
            class_2382 cornerA,
            class_2382 cornerB,
            class_2350 facing,
            int stackCount,
            int gapBlocks) {

        class_2382 rMin = relativeMin(cornerA, cornerB);
        class_2382 rMax = relativeMax(cornerA, cornerB);
        class_2350 behind = facing.method_10153();
        int step = stackStepBlocks(rMin, rMax, facing, gapBlocks);
        class_2382 unit = behind.method_10163();

        // Math.max keeps the initial capacity non-negative, since ArrayList rejects a negative
        // one; a stackCount of zero or less returns an empty list.
        List<class_238> boxes = new ArrayList<>(Math.max(1, stackCount));
        for (int i = 0; i < stackCount; i++) {
            int shift = i * step;
            class_2338 min = nexusPos.method_10081(rMin).method_10069(
                unit.method_10263() * shift,
                unit.method_10264() * shift,
                unit.method_10260() * shift);
            class_2338 max = nexusPos.method_10081(rMax).method_10069(
                unit.method_10263() * shift,
                unit.method_10264() * shift,
                unit.method_10260() * shift);
            // The max faces get +1.0 so the box covers the whole max block; corners spanning X 0
            // to 4 yield a box from 0.0 to 5.0.
            boxes.add(new class_238(
                min.method_10263(),
                min.method_10264(),
                min.method_10260(),
                max.method_10263() + 1.0,
                max.method_10264() + 1.0,
                max.method_10260() + 1.0));
        }
        return boxes;
    }

    /**
     * World-space anchor position for each stacked copy (same translation as
     * {@link #stackedWorldBoxes} for min/max corners).
     */
    public static List<class_2338> stackedAnchorWorldPositions(
            class_2338 nexusPos,
            class_2382 anchorWorldOffset,
            class_2382 cornerAWorldOff,
            class_2382 cornerBWorldOff,
            class_2350 facing,
            int stackCount,
            int gapBlocks) {

        // The step is computed from the world-offset corners, which are the same offsets
        // stackedWorldBoxes receives, so each anchor moves with its box.
        class_2382 rMin = relativeMin(cornerAWorldOff, cornerBWorldOff);
        class_2382 rMax = relativeMax(cornerAWorldOff, cornerBWorldOff);
        class_2350 behind = facing.method_10153();
        int step = stackStepBlocks(rMin, rMax, facing, gapBlocks);
        class_2382 unit = behind.method_10163();
        class_2338 base = nexusPos.method_10081(anchorWorldOffset);

        List<class_2338> out = new ArrayList<>(Math.max(1, stackCount));
        for (int i = 0; i < stackCount; i++) {
            int shift = i * step;
            out.add(base.method_10069(
                unit.method_10263() * shift,
                unit.method_10264() * shift,
                unit.method_10260() * shift));
        }
        return out;
    }
}
