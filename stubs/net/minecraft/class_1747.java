// Stand-in for Minecraft 1.20.1 BlockItem (intermediary class_1747): only what SchemNexus calls.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    /** The game's part of placing: placement state, setBlockState, then the block's onPlaced. */
    public class_1269 method_7712(class_1750 context) {
        class_2680 state = block.method_9605(context);
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (state == null || !world.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        block.method_9567(world, pos, world.method_8320(pos), context.method_8036(), context.method_8041());
        context.method_8041().method_7934(1);
        return world.field_9236 ? class_1269.field_5812 : class_1269.field_21466;
    }
}
