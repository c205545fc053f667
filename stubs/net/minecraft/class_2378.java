// Stand-in for Minecraft 1.20.1 Registry (intermediary class_2378): only what SchemNexus calls, plus look-ups for the host.
package net.minecraft;

public interface class_2378<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** The entry under an id, or null. */
    T method_10223(class_2960 id);

    /** The id of an entry, or null. */
    class_2960 method_10221(T entry);
}
