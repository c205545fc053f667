// Stand-in for Minecraft 1.20.1 GameRenderer (intermediary class_757): no shaders here.
package net.minecraft;

public final class class_757 {
    private class_757() {
    }

    public static class_5944 method_34540() {
        return null;
    }
}
