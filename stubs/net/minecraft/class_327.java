// Stand-in for Minecraft 1.20.1 TextRenderer (intermediary class_327): font height 9, six pixels per character.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    /** Greedy word wrap to the width; a word wider than the width stands on its own line. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && method_1727(next) > width) {
                String done = line;
                lines.add(() -> done);
                next = word;
            }
            line = next;
        }
        String last = line;
        lines.add(() -> last);
        return lines;
    }
}
