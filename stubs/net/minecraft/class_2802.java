// Stand-in for Minecraft 1.20.1 ChunkManager (intermediary class_2802): only what SchemNexus calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2802 {
    @Nullable
    public abstract class_2791 method_12121(int x, int z, class_2806 status, boolean create);
}
