// Stand-in for Minecraft 1.20.1 ServerChunkManager (intermediary class_3215): records chunk loads and tickets for the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3215 extends class_2802 {
    /** One entry per ticket held: type, chunk, radius and argument. */
    public record Ticket(class_3230<?> type, class_1923 pos, int radius, Object argument) {
    }

    /** Every chunk load, in order, with the server tick it happened in. */
    public record Load(class_1923 pos, long tick) {
    }

    public final List<Ticket> tickets = new ArrayList<>();
    public final List<Load> loads = new ArrayList<>();
    private final class_3218 world;

    public class_3215(class_3218 world) {
        this.world = world;
    }

    @Override
    public class_2791 method_12121(int x, int z, class_2806 status, boolean create) {
        class_1923 pos = new class_1923(x, z);
        loads.add(new Load(pos, world.method_8503().tickCount()));
        return new class_2791(pos);
    }

    public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
        tickets.add(new Ticket(type, pos, radius, argument));
    }

    public <T> void method_17300(class_3230<T> type, class_1923 pos, int radius, T argument) {
        tickets.remove(new Ticket(type, pos, radius, argument));
    }
}
