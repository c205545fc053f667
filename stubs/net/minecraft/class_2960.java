// Stand-in for Minecraft 1.20.1 Identifier (intermediary class_2960): only what SchemNexus calls.
package net.minecraft;

/**
 * Characters are checked on construction; an empty namespace becomes minecraft, parsing turns a
 * bad character into null, and ordering compares path first.
 */
public class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]*")) {
            throw new class_151("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!path.matches("[a-z0-9_.\\-/]*")) {
            throw new class_151("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
    }

    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? new class_2960("minecraft", id)
                    : new class_2960(id.substring(0, colon), id.substring(colon + 1));
        } catch (class_151 e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }
}
