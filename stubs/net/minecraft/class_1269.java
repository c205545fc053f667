// Stand-in for Minecraft 1.20.1 ActionResult (intermediary class_1269): only what SchemNexus calls.
package net.minecraft;

public enum class_1269 {
    field_5812,
    field_21466,
    field_33562,
    field_5811,
    field_5814
}
