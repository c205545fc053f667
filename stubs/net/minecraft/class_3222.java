// Stand-in for Minecraft 1.20.1 ServerPlayerEntity (intermediary class_3222): a joined player, its messages and screens.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225(this);
    /** Chat and action-bar messages, for the host to read. */
    public final List<class_2561> messages = new ArrayList<>();
    private int screenHandlerSyncId;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid) {
        super(world, uuid);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    @Override
    public int method_5691() {
        return server.getPermissionLevel(method_5667());
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // In this stub the message is only kept in messages; the game sends it to the player's
        // client as a packet, showing it on the action bar when overlay is true and in chat
        // otherwise.
        messages.add(message);
    }

    /** The server handler from createMenu; the opening data goes to this player's client, which shows the screen. */
    @Override
    public OptionalInt method_17355(@Nullable class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        // Unlike the game, an open handler is not closed first, and the opening data reaches the
        // client through its task queue rather than as a packet.
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        class_310 client = class_310.method_1551();
        if (client != null && client.isConnectedAs(this) && factory instanceof ExtendedScreenHandlerFactory extended
                && handler.method_17358() instanceof ExtendedScreenHandlerType<?> type) {
            class_2540 data = PacketByteBufs.create();
            extended.writeScreenOpeningData(this, data);
            int syncId = screenHandlerSyncId;
            class_2561 title = factory.method_5476();
            client.execute(() -> class_3929.open(type.create(syncId, new class_1661(null), data.copy()), client, title));
        }
        return OptionalInt.of(screenHandlerSyncId);
    }

    @Override
    public void method_7346() {
        super.method_7346();
        class_310 client = class_310.method_1551();
        if (client != null && client.isConnectedAs(this)) {
            client.execute(() -> client.method_1507(null));
        }
    }
}
