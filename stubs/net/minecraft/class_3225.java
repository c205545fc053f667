// Stand-in for Minecraft 1.20.1 ServerPlayerInteractionManager (intermediary class_3225): a player's use and break.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** Removes the block only when every PlayerBlockBreakEvents.BEFORE listener says true. */
    public boolean method_14266(class_2338 pos) {
        class_1937 world = player.method_37908();
        class_2680 state = world.method_8320(pos);
        class_2586 be = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, be)) {
            return false;
        }
        return world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** The block's use first; when it passes, a block item in hand is placed against the hit side. */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_2680 state = world.method_8320(hit.method_17777());
        class_1269 result = state.method_26204().method_9534(state, world, hit.method_17777(), player, hand, hit);
        if (result != class_1269.field_5811) {
            return result;
        }
        if (stack.method_7909() instanceof class_1747 item) {
            return item.method_7712(new class_1750(player, hand, stack, hit));
        }
        return class_1269.field_5811;
    }
}
