// Stand-in for Minecraft 1.20.1 VertexFormats (intermediary class_290): only what SchemNexus calls.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1576 = new class_293();

    private class_290() {
    }
}
