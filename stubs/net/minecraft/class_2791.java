// Stand-in for Minecraft 1.20.1 Chunk (intermediary class_2791): the result of a chunk load.
package net.minecraft;

public class class_2791 {
    private final class_1923 pos;

    public class_2791(class_1923 pos) {
        this.pos = pos;
    }
}
