// Stand-in for Minecraft 1.20.1 Blocks (intermediary class_2246): the few plain blocks the host builds with.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10340 = register("stone");
    public static final class_2248 field_10033 = register("glass");

    private class_2246() {
    }

    private static class_2248 register(String path) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", path),
                new class_2248(class_4970.class_2251.method_9637()));
    }
}
