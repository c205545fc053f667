// Stand-in for fabric-permissions-api v0 Permissions: no permissions mod behind it, so checks fall back to the permission level.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_1297;

public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_1297 entity, String permission, int defaultRequiredLevel) {
        return entity.method_5671().method_9259(defaultRequiredLevel);
    }
}
