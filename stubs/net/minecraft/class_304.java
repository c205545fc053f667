// Stand-in for Minecraft 1.20.1 KeyBinding (intermediary class_304): only what SchemNexus calls.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int keyCode;

    public class_304(String translationKey, int keyCode, String category) {
        this.translationKey = translationKey;
        this.keyCode = keyCode;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
