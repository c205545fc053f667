// Stand-in for Minecraft 1.20.1 Unit (intermediary class_3902): only what SchemNexus calls.
package net.minecraft;

public enum class_3902 {
    field_17274
}
