// Stand-in for Minecraft 1.20.1 NbtList (intermediary class_2499): a list tag.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends class_2483 {
    /**
     * Nothing here adds elements, so this list always writes as empty, unlike the game's.
     */
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        output.writeByte(elements.isEmpty() ? 0 : elements.get(0).method_10711());
        output.writeInt(elements.size());
        for (class_2520 e : elements) {
            e.method_10713(output);
        }
    }
}
