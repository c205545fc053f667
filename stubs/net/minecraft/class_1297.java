// Stand-in for Minecraft 1.20.1 Entity (intermediary class_1297): only what SchemNexus calls.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1297 {
    private class_1937 world;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yaw;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    @Nullable
    public MinecraftServer method_5682() {
        return world instanceof class_3218 sw ? sw.method_8503() : null;
    }

    public UUID method_5667() {
        return uuid;
    }

    /**
     * Pitch is ignored here, where the game stores it.
     */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public float method_36454() {
        return yaw;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int method_5691() {
        return 0;
    }

    /**
     * The game's source also carries the entity's position, rotation, world and name; this one
     * holds only entity, level and server.
     */
    public class_2168 method_5671() {
        return new class_2168(this, method_5691(), method_5682());
    }
}
