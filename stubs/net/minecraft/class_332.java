// Stand-in for Minecraft 1.20.1 DrawContext (intermediary class_332): nothing is drawn; text is kept for the host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** Every string drawn, in order. */
    public final List<String> texts = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        texts.add(text.asString());
        return x + text.asString().length() * 6;
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
        return x + text.getString().length() * 6;
    }
}
