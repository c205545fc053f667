// Stand-in for Fabric API's ClientPlayNetworking: packets go to the server as the client's player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buf) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        // Fabric API writes the packet to the server connection; this stub instead passes a copy
        // of the buffer straight to ServerPlayNetworking.receive with the client's server player.
        ServerPlayNetworking.receive(client.method_1562().serverPlayer(), channel, buf.copy());
    }

    /** Host: a packet from the server arrives on the network thread. */
    public static void receive(class_310 client, class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler != null) {
            handler.receive(client, client.method_1562(), buf, ClientPlayNetworking::send);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
