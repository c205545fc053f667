// Stand-in for Minecraft 1.20.1 MinecraftServer: worlds, players, tasks and ticks for the host to drive.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path saveDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final Map<UUID, Integer> ops = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private long ticks;

    /** @param saveDir the world save folder, e.g. game dir/world */
    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
    }

    /** Host: SERVER_STARTING, then the overworld loads, then SERVER_STARTED. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Host: players leave, worlds close, then SERVER_STOPPED. */
    public void stop() {
        for (class_3222 player : playerManager.method_14571()) {
            disconnect(player);
        }
        worlds.clear();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** Host: a player joins the overworld with the permission level the op list gives; the client, if any, plays as them. */
    public class_3222 joinPlayer(String name, int permissionLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        ops.put(uuid, permissionLevel);
        class_3222 player = new class_3222(this, method_3847(class_1937.field_25179), uuid);
        class_3244 handler = new class_3244(player);
        playerManager.add(player);
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.connect(player);
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler,
                (channel, buf) -> ServerPlayNetworking.send(player, channel, buf), this);
        return player;
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerManager.remove(player);
        class_310 client = class_310.method_1551();
        if (client != null && client.isConnectedAs(player)) {
            client.connect(null);
        }
    }

    /** Host: one tick: queued tasks, screen checks, block-entity tickers, END_SERVER_TICK, then the client's tick. */
    public void tick() {
        ticks++;
        for (Runnable task; (task = tasks.poll()) != null;) {
            task.run();
        }
        for (class_3222 player : playerManager.method_14571()) {
            if (player.field_7512 != null && !player.field_7512.method_7597(player)) {
                player.method_7346();
            }
        }
        for (class_3218 world : worlds.values()) {
            world.tickBlockEntities();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.tick();
        }
    }

    public long tickCount() {
        return ticks;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    @Nullable
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.method_27423()).normalize();
    }

    /** Host: the op list gives that player this level from now on. */
    public void setPermissionLevel(UUID player, int level) {
        ops.put(player, level);
    }

    public int getPermissionLevel(UUID player) {
        return ops.getOrDefault(player, 0);
    }

    /** The console, at level 4. */
    public class_2168 method_3739() {
        return new class_2168(null, 4, this);
    }
}
