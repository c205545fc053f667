// Stand-in for Minecraft 1.20.1 Direction (intermediary class_2350): only what SchemNexus calls.
package net.minecraft;

public enum class_2350 {
    field_11033(0, 1, "down", class_2351.field_11052, new class_2382(0, -1, 0)),
    field_11036(1, 0, "up", class_2351.field_11052, new class_2382(0, 1, 0)),
    field_11043(2, 3, "north", class_2351.field_11051, new class_2382(0, 0, -1)),
    field_11035(3, 2, "south", class_2351.field_11051, new class_2382(0, 0, 1)),
    field_11039(4, 5, "west", class_2351.field_11048, new class_2382(-1, 0, 0)),
    field_11034(5, 4, "east", class_2351.field_11048, new class_2382(1, 0, 0));

    private final int id;
    private final int opposite;
    private final String name;
    private final class_2351 axis;
    private final class_2382 vector;

    class_2350(int id, int opposite, String name, class_2351 axis, class_2382 vector) {
        this.id = id;
        this.opposite = opposite;
        this.name = name;
        this.axis = axis;
        this.vector = vector;
    }

    public static class_2350 method_10143(int id) {
        return values()[Math.abs(id % 6)];
    }

    public static class_2350 method_10168(String name) {
        for (class_2350 d : values()) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        return null;
    }

    public int method_10146() {
        return id;
    }

    public String method_10151() {
        return name;
    }

    public class_2350 method_10153() {
        return method_10143(opposite);
    }

    public class_2382 method_10163() {
        return vector;
    }

    public class_2351 method_10166() {
        return axis;
    }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    @Override
    public String toString() {
        return name;
    }

    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051
    }
}
