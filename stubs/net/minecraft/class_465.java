// Stand-in for Minecraft 1.20.1 HandledScreen (intermediary class_465): a centred panel over a screen handler.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected final T field_2797;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, 8, 6, 0x404040, false);
    }

    protected void method_2380(class_332 context, int mouseX, int mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // In the game the foreground is drawn shifted by the panel's x and y, with slots and the
        // held stack too; here only the title is recorded at 8, 6.
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        method_2388(context, mouseX, mouseY);
        method_2380(context, mouseX, mouseY);
    }

    /** Escape and the inventory key close the screen. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return false;
    }

    /** Closing tells the server too. */
    @Override
    public void method_25419() {
        // The game has the client player send a close packet and the server falls back to the
        // player's own inventory handler; here the server player's current handler is set straight
        // to null.
        if (field_22787.method_1562() != null) {
            field_22787.method_1562().serverPlayer().field_7512 = null;
        }
        super.method_25419();
    }

    @Override
    public T method_17577() {
        return field_2797;
    }
}
