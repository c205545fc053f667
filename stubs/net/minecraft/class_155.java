// Stand-in for Minecraft 1.20.1 SharedConstants (intermediary class_155): the running version, 1.20.1.
package net.minecraft;

public final class class_155 {
    private static final class_6489 VERSION = () -> new class_6595(3465);

    private class_155() {
    }

    public static class_6489 method_16673() {
        return VERSION;
    }
}
