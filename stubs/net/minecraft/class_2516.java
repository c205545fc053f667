// Stand-in for Minecraft 1.20.1 NbtShort (intermediary class_2516): a short tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2516 implements class_2520 {
    private final short value;

    public class_2516(short value) {
        this.value = value;
    }

    public int method_10701() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 2;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        output.writeShort(value);
    }
}
