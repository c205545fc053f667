// Stand-in for Minecraft 1.20.1 GameOptions (intermediary class_315): only what SchemNexus calls.
package net.minecraft;

public class class_315 {
    public final class_304 field_1822 = new class_304("key.inventory", 69, "key.categories.inventory");
}
