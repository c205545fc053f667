// Stand-in for Minecraft 1.20.1 ItemPlacementContext (intermediary class_1750): only what SchemNexus calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1750 {
    private static final class_2350[] HORIZONTAL = {class_2350.field_11035, class_2350.field_11039,
            class_2350.field_11043, class_2350.field_11034};
    private final class_1657 player;
    private final class_1799 stack;
    private final class_3965 hit;

    public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    public class_1937 method_8045() {
        return player.method_37908();
    }

    @Nullable
    public class_1657 method_8036() {
        return player;
    }

    public class_1799 method_8041() {
        return stack;
    }

    /** The clicked block when it is air, else the block next to it on the clicked side. */
    public class_2338 method_8037() {
        class_2338 pos = hit.method_17777();
        if (method_8045().method_8320(pos).method_26204() == class_2246.field_10124) {
            return pos;
        }
        return pos.method_10081(hit.method_17780().method_10163());
    }

    public class_2350 method_8042() {
        return HORIZONTAL[(int) Math.floor(player.method_36454() / 90.0 + 0.5) & 3];
    }
}
