// Stand-in for Minecraft 1.20.1 Widget (intermediary class_8021): only what SchemNexus calls.
package net.minecraft;

public interface class_8021 {
    void method_46419(int y);

    int method_46426();

    int method_46427();

    int method_25368();
}
