// Stand-in for Minecraft 1.20.1 ChunkTicketType (intermediary class_3230): only what SchemNexus calls.
package net.minecraft;

import java.util.Comparator;

public class class_3230<T> {
    private final String name;
    private final Comparator<T> argumentComparator;
    private final long expiryTicks;

    private class_3230(String name, Comparator<T> argumentComparator, long expiryTicks) {
        this.name = name;
        this.argumentComparator = argumentComparator;
        this.expiryTicks = expiryTicks;
    }

    /**
     * Here the comparator and expiry are only stored; in the game a nonzero expiry makes tickets
     * of this type lapse.
     */
    public static <T> class_3230<T> method_20628(String name, Comparator<T> argumentComparator, int expiryTicks) {
        return new class_3230<>(name, argumentComparator, expiryTicks);
    }

    @Override
    public String toString() {
        return name;
    }
}
