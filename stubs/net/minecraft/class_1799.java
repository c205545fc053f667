// Stand-in for Minecraft 1.20.1 ItemStack (intermediary class_1799): only what SchemNexus calls.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        // An empty stack gives null here, where the game gives the air item.
        return count <= 0 ? null : item;
    }

    public void method_7934(int amount) {
        count -= amount;
    }
}
