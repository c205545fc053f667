// Stand-in for Minecraft 1.20.1 StateManager (intermediary class_2689): the properties a block's states have.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class class_2689<O, S> {
    private final List<class_2769<?>> properties;

    private class_2689(List<class_2769<?>> properties) {
        this.properties = Collections.unmodifiableList(properties);
    }

    /** Sorted by name, as the game keeps them. */
    public List<class_2769<?>> method_11659() {
        return properties;
    }

    public static class class_2690<O, S> {
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
        }

        /**
         * Checks only the property name's characters and repeated names; the game's builder also
         * rejects properties with fewer than two values or with badly named values.
         */
        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> p : added) {
                if (!p.method_11899().matches("[a-z0-9_]+")) {
                    throw new IllegalArgumentException("Block state property has invalid name: " + p.method_11899());
                }
                for (class_2769<?> q : properties) {
                    if (q.method_11899().equals(p.method_11899())) {
                        throw new IllegalArgumentException("Duplicate property name: " + p.method_11899());
                    }
                }
                properties.add(p);
            }
            return this;
        }

        public class_2689<O, S> build() {
            List<class_2769<?>> sorted = new ArrayList<>(properties);
            sorted.sort(Comparator.comparing(class_2769::method_11899));
            return new class_2689<>(sorted);
        }
    }
}
