// Stand-in for Minecraft 1.20.1 HandledScreens (intermediary class_3929): the client's screen factory per handler type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {
    }

    public static <M extends class_1703, U extends class_437 & class_3936<M>> void method_17542(
            class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.put(type, provider) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /** Host: builds the screen for a handler the client made and shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void open(class_1703 handler, class_310 client, class_2561 title) {
        class_3930 provider = PROVIDERS.get(handler.method_17358());
        if (provider != null) {
            client.method_1507((class_437) provider.create(handler, new class_1661(null), title));
        }
    }

    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437 & class_3936<T>> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
