// Stand-in for Minecraft 1.20.1 Property (intermediary class_2769): a named property with its values.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String method_11899() {
        return name;
    }

    public List<T> method_11898() {
        return values;
    }

    /** The value's name as the game writes it in block-state strings. */
    public String method_11901(T value) {
        return value.toString();
    }
}
