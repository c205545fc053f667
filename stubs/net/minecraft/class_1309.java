// Stand-in for Minecraft 1.20.1 LivingEntity (intermediary class_1309): only the type SchemNexus names.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }
}
