// Stand-in for Minecraft 1.20.1 AbstractParentElement (intermediary class_362): hands input to the children like the game.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_362 implements class_4069 {
    @Nullable
    private class_364 focused;
    private boolean dragging;

    public void method_25395(@Nullable class_364 child) {
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = child;
        if (child != null) {
            child.method_25365(true);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The game asks only the child under the mouse; this stub asks each child in order and
        // focuses the first that accepts.
        for (class_364 child : method_25396()) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = false;
        // The game hands the release to the child under the mouse; this stub gives it to the
        // focused child.
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0
                && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        for (class_364 child : method_25396()) {
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, amount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
