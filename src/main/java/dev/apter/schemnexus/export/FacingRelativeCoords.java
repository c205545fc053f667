/*
 * Rotates offsets between the facing-relative frame used by nexus corners and world axes, using
 * three axes derived from the facing: right, up and back. localToWorldOffset builds a world vector
 * as a weighted sum of those axes; worldOffsetToLocal projects a world vector back onto the same
 * axes.
 */
package dev.apter.schemnexus.export;

import net.minecraft.class_2350;
import net.minecraft.class_2382;

/**
 * Converts between facing-relative and world offsets: local +x runs opposite the facing's
 * clockwise axis (east for vertical facings), +y is up, +z points opposite the facing.
 */
public final class FacingRelativeCoords {
    private FacingRelativeCoords() {}

    public static class_2382 localToWorldOffset(class_2350 facing, class_2382 local) {
        class_2382 right = rightAxis(facing).method_10163();
        class_2382 up = class_2350.field_11036.method_10163();
        class_2382 back = facing.method_10153().method_10163();
        // Local +x is mirrored against the right axis.
        int r = -local.method_10263();
        int u = local.method_10264();
        int b = local.method_10260();
        // For example local (2, 1, 3) becomes -2 times right plus 1 times up plus 3 times back.
        return new class_2382(
                r * right.method_10263() + u * up.method_10263() + b * back.method_10263(),
                r * right.method_10264() + u * up.method_10264() + b * back.method_10264(),
                r * right.method_10260() + u * up.method_10260() + b * back.method_10260()
        );
    }

    public static class_2382 worldOffsetToLocal(class_2350 facing, class_2382 worldRel) {
        class_2382 right = rightAxis(facing).method_10163();
        class_2382 up = class_2350.field_11036.method_10163();
        class_2382 back = facing.method_10153().method_10163();
        int wx = worldRel.method_10263();
        int wy = worldRel.method_10264();
        int wz = worldRel.method_10260();
        // Right is negated here too, matching the sign flip in localToWorldOffset.
        return new class_2382(
                -dot(wx, wy, wz, right),
                dot(wx, wy, wz, up),
                dot(wx, wy, wz, back)
        );
    }

    /**
     * Both conversions share this choice, so their notion of right always agrees.
     */
    private static class_2350 rightAxis(class_2350 facing) {
        if (facing.method_10166() == class_2350.class_2351.field_11052) {
            return class_2350.field_11034;
        }
        return facing.method_10170();
    }

    private static int dot(int wx, int wy, int wz, class_2382 axis) {
        return wx * axis.method_10263() + wy * axis.method_10264() + wz * axis.method_10260();
    }
}
