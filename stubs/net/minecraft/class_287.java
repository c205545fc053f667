// Stand-in for Minecraft 1.20.1 BufferBuilder (intermediary class_287): keeps the vertices drawn for the host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
    public record Vertex(double x, double y, double z, int red, int green, int blue, int alpha) {
    }

    /** The vertices since the last begin. */
    public final List<Vertex> vertices = new ArrayList<>();
    private double x;
    private double y;
    private double z;
    private int[] color = new int[4];

    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
        vertices.clear();
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        this.color = new int[] {red, green, blue, alpha};
        return this;
    }

    @Override
    public void method_1344() {
        vertices.add(new Vertex(x, y, z, color[0], color[1], color[2], color[3]));
    }
}
