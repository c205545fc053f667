// Stand-in for Minecraft 1.20.1 Window (intermediary class_1041): a size in pixels and a GUI scale.
package net.minecraft;

public final class class_1041 {
    private int framebufferWidth;
    private int framebufferHeight;
    private double scaleFactor = 1.0;

    public class_1041(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
    }

    public double method_4495() {
        return scaleFactor;
    }

    public void method_15997(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /** Host: resizes the window. */
    public void setFramebufferSize(int width, int height) {
        this.framebufferWidth = width;
        this.framebufferHeight = height;
    }

    public int method_4486() {
        return (int) Math.ceil(framebufferWidth / scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(framebufferHeight / scaleFactor);
    }
}
