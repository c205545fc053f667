// Stand-in for Minecraft 1.20.1 ScreenHandler (intermediary class_1703): only what SchemNexus calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
    @Nullable
    private final class_3917<?> type;
    public final int field_7763;

    protected class_1703(@Nullable class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        // A null type comes back as null; the game throws UnsupportedOperationException instead.
        return type;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);
}
