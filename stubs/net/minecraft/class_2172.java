// Stand-in for Minecraft 1.20.1 CommandSource (intermediary class_2172): only what SchemNexus calls.
package net.minecraft;

public interface class_2172 {
    boolean method_9259(int level);
}
