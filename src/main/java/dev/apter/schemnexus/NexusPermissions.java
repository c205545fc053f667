/*
 * Decides whether a player or a command source counts as a nexus admin; the player check uses the
 * permissions library with level 4 as the fallback.
 */
package dev.apter.schemnexus;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_1657;
import net.minecraft.class_2168;

public final class NexusPermissions {
    public static final String NODE_ADMIN = "schemnexus.admin";

    private NexusPermissions() {}

    public static boolean isNexusAdmin(class_1657 player) {
        if (player == null) {
            return false;
        }
        return Permissions.check(player, NODE_ADMIN, 4);
    }

    public static boolean isNexusAdmin(class_2168 source) {
        // Sources that pass method_43737 are judged by their player via the overload above; other
        // sources fall back to method_9259(4).
        if (source.method_43737()) {
            return isNexusAdmin(source.method_44023());
        }
        return source.method_9259(4);
    }
}
