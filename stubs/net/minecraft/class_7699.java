// Stand-in for Minecraft 1.20.1 FeatureSet (intermediary class_7699): only the type SchemNexus's screen type needs.
package net.minecraft;

public final class class_7699 {
    public static final class_7699 EMPTY = new class_7699();

    private class_7699() {
    }
}
