// Stand-in for Minecraft 1.20.1 ServerCommandSource (intermediary class_2168): a player or the console, at a permission level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_2168 implements class_2172 {
    @Nullable
    private final class_1297 entity;
    private final int level;
    private final MinecraftServer server;

    public class_2168(@Nullable class_1297 entity, int level, MinecraftServer server) {
        this.entity = entity;
        this.level = level;
        this.server = server;
    }

    public class_2168 method_9206(int level) {
        // Always a new source, even at an unchanged level, where the game returns this one.
        return new class_2168(entity, level, server);
    }

    public boolean method_43737() {
        return entity instanceof class_3222;
    }

    @Nullable
    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }
}
