// Stand-in for Minecraft 1.20.1 GameVersion (intermediary class_6489): only what SchemNexus calls.
package net.minecraft;

public interface class_6489 {
    class_6595 method_37912();
}
