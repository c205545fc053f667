// Stand-in for Minecraft 1.20.1 MinecraftClient (intermediary class_310): a client with a window, a screen and a connection.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static class_310 instance;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window;
    @Nullable
    public class_437 field_1755;
    @Nullable
    public class_638 field_1687;
    @Nullable
    private class_634 networkHandler;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Host: the one client, with a window of that many pixels. */
    public class_310(int framebufferWidth, int framebufferHeight) {
        this.window = new class_1041(framebufferWidth, framebufferHeight);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    @Nullable
    public class_634 method_1562() {
        return networkHandler;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(@Nullable class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** Host: the client now plays as that server player (null: leaves the game). */
    public void connect(@Nullable class_3222 player) {
        networkHandler = player == null ? null : new class_634(player);
        field_1687 = player == null ? null : new class_638(player.method_37908().method_27983());
        if (player == null) {
            method_1507(null);
        }
    }

    public boolean isConnectedAs(class_3222 player) {
        return networkHandler != null && networkHandler.serverPlayer() == player;
    }

    /** Host: one client tick: queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null;) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: renders a frame of the world from that camera, which fires WorldRenderEvents.LAST. */
    public void renderWorld(class_4184 camera) {
        class_638 world = field_1687;
        class_4587 matrices = new class_4587();
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() {
            @Override
            public class_638 world() {
                return world;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }

            @Override
            public class_4587 matrixStack() {
                return matrices;
            }
        });
    }
}
