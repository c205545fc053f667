// Stand-in for Minecraft 1.20.1 NbtString (intermediary class_2519): a string tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2519 implements class_2520 {
    private final String value;

    public class_2519(String value) {
        this.value = value;
    }

    public String method_10714() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 8;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        output.writeUTF(value);
    }
}
