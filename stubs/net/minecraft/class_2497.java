// Stand-in for Minecraft 1.20.1 NbtInt (intermediary class_2497): a int tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2497 implements class_2520 {
    private final int value;

    public class_2497(int value) {
        this.value = value;
    }

    public int method_10701() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 3;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        output.writeInt(value);
    }
}
