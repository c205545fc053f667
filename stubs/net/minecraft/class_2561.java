// Stand-in for Minecraft 1.20.1 Text (intermediary class_2561): only what SchemNexus calls.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43471(String key) {
        return new class_5250(key, true);
    }

    static class_5250 method_43470(String string) {
        return new class_5250(string, false);
    }
}
