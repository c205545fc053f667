// Stand-in for Minecraft 1.20.1 State (intermediary class_2688): a value of each of its owner's properties.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> entries;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.field_24739 = owner;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    protected abstract S create(Map<class_2769<?>, Comparable<?>> entries);

    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return entries;
    }

    public boolean method_28498(class_2769<?> property) {
        return entries.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!entries.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.method_11899() + " as it does not exist in " + field_24739);
        }
        return (T) entries.get(property);
    }

    /**
     * Each call builds a new state, even when the value is unchanged; the game hands back one
     * shared instance per combination of values, so there states compare with == and here only
     * with equals.
     */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!entries.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.method_11899() + " as it does not exist in " + field_24739);
        }
        if (!property.method_11898().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.method_11899() + " to " + value + " on " + field_24739);
        }
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(entries);
        next.put(property, value);
        return create(next);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2688<?, ?> s && s.field_24739 == field_24739 && s.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(field_24739) * 31 + entries.hashCode();
    }
}
