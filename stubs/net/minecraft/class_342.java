// Stand-in for Minecraft 1.20.1 TextFieldWidget (intermediary class_342): text typed at its end while focused.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private int editableColor = 0xE0E0E0;
    private int uneditableColor = 0x707070;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
    }

    public void method_1868(int color) {
        this.editableColor = color;
    }

    public void method_1860(int color) {
        this.uneditableColor = color;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // The game inserts at the cursor, replacing any selection, and also needs the field
        // editable; this stub only appends at the end.
        if (!method_25370() || chr < ' ' || chr == 127) {
            return false;
        }
        if (text.length() < maxLength) {
            text += chr;
        }
        return true;
    }

    /** Backspace deletes the last character. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The game also handles delete, arrows and selection and deletes before the cursor; here
        // backspace alone works, on the last character.
        if (!method_25370() || keyCode != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            context.method_51439(null, class_2561.method_43470(text), method_46426(), method_46427(), editableColor, false);
        }
    }
}
