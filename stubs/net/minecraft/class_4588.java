// Stand-in for Minecraft 1.20.1 VertexConsumer (intermediary class_4588): only what SchemNexus calls.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Float colors scale by 255 and truncate: 0.5 gives 127.
 */
public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    void method_1344();

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0f));
        return method_22912(v.x(), v.y(), v.z());
    }

    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
    }
}
