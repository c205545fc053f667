// Stand-in for Minecraft 1.20.1 BlockEntityType (intermediary class_2591): makes block entities for its blocks.
package net.minecraft;

import java.util.Set;

/**
 * Hands position and state to the factory; blocks go unchecked.
 */
public class class_2591<T extends class_2586> {
    private final class_2592<? extends T> factory;
    private final Set<class_2248> blocks;

    public class_2591(class_2592<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public T method_11032(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    @FunctionalInterface
    public interface class_2592<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
