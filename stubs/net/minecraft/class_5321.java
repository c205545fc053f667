// Stand-in for Minecraft 1.20.1 RegistryKey (intermediary class_5321): only what SchemNexus calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interns keys by the text of registry and value ids, so an equal pair yields the same instance.
 */
public class class_5321<T> {
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return (class_5321<T>) INTERNED.computeIfAbsent(registry.value + " / " + value,
                k -> new class_5321<>(registry.value, value));
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        class_2960 root = new class_2960("minecraft", "root");
        return (class_5321<class_2378<T>>) INTERNED.computeIfAbsent(root + " / " + registry,
                k -> new class_5321<>(root, registry));
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
