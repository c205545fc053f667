// Stand-in for Minecraft 1.20.1 NbtByteArray (intermediary class_2479): a byte-array tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 7;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        output.writeInt(value.length);
        output.write(value);
    }
}
