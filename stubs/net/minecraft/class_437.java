// Stand-in for Minecraft 1.20.1 Screen (intermediary class_437): children, drawing and input like the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_362 implements class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    /**
     * Draws nothing in this stub; the game paints a darkened gradient over the world, or a
     * textured backdrop when no world is loaded.
     */
    public void method_25420(class_332 context) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 d : drawables) {
            d.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** Escape closes the screen. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The game closes on escape only when shouldCloseOnEsc allows it and also moves focus with
        // tab and arrow keys; here escape always closes.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
    }

    public class_2561 method_25440() {
        return field_22785;
    }
}
