// Stand-in for Minecraft 1.20.1 RegistryKeys (intermediary class_7924): only what SchemNexus calls.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(
            new class_2960("minecraft", "dimension"));
    public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(
            new class_2960("minecraft", "item_group"));

    private class_7924() {
    }
}
