// Stand-in for Minecraft 1.20.1 ChunkStatus (intermediary class_2806): only what SchemNexus calls.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_12803 = new class_2806("full");
    private final String id;

    private class_2806(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
