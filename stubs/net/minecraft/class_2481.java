// Stand-in for Minecraft 1.20.1 NbtByte (intermediary class_2481): a byte tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2481 implements class_2520 {
    private final byte value;

    public class_2481(byte value) {
        this.value = value;
    }

    public int method_10701() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 1;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        output.writeByte(value);
    }
}
