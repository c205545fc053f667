// Stand-in for Minecraft 1.20.1 MapColor (intermediary class_3620): only what SchemNexus calls.
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16010 = new class_3620(18, 0xE5E533);
    public final int field_16021;
    public final int field_16011;

    private class_3620(int id, int color) {
        this.field_16021 = id;
        this.field_16011 = color;
    }
}
