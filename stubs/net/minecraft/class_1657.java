// Stand-in for Minecraft 1.20.1 PlayerEntity (intermediary class_1657): only what SchemNexus calls.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    @Nullable
    public class_1703 field_7512;

    protected class_1657(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public abstract void method_7353(class_2561 message, boolean overlay);

    public OptionalInt method_17355(@Nullable class_3908 factory) {
        return OptionalInt.empty();
    }

    public void method_7346() {
        // Closing sets this to null here; the game resets it to the player's own inventory
        // handler.
        field_7512 = null;
    }
}
