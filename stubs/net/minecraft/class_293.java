// Stand-in for Minecraft 1.20.1 VertexFormat (intermediary class_293): only what SchemNexus calls.
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        field_29344
    }
}
