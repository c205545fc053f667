// Stand-in for Minecraft 1.20.1 ClientPlayNetworkHandler (intermediary class_634): the client's connection to its player on the server.
package net.minecraft;

public class class_634 {
    private final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Host: the player this client plays as on the server. */
    public class_3222 serverPlayer() {
        return serverPlayer;
    }
}
