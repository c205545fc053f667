// Stand-in for Minecraft 1.20.1 Hand (intermediary class_1268): only the type SchemNexus names.
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810
}
