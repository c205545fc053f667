// Stand-in for Minecraft 1.20.1 NbtElement (intermediary class_2520): only what SchemNexus calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte method_10711();

    /** The payload in the NBT binary format: no type id, no name. */
    void method_10713(DataOutput output) throws IOException;
}
