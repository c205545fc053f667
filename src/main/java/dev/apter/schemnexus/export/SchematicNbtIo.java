/*
 * Writes an NBT compound to a GZip-compressed file: writeCompressedRoot creates the parent
 * folders, writes the named root compound header and passes the body to writeCompoundContents.
 */
package dev.apter.schemnexus.export;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_2487;
import net.minecraft.class_2520;

/** Writes a GZip-compressed NBT root compound. */
final class SchematicNbtIo {

    private SchematicNbtIo() {}

    static void writeCompressedRoot(String rootName, class_2487 compound, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        // Closing the stream writes the GZip trailer, so the file is complete only once the try
        // block ends.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(10); // compound tag type
            out.writeUTF(rootName);
            writeCompoundContents(compound, out);
        }
    }

    /**
     * Each entry is written as a type byte, its key and its payload, and a zero byte closes the
     * compound; null entries are skipped.
     */
    private static void writeCompoundContents(class_2487 compound, DataOutputStream out) throws IOException {
        for (String key : compound.method_10541()) {
            class_2520 element = compound.method_10580(key);
            if (element == null) continue;
            out.writeByte(element.method_10711());
            out.writeUTF(key);
            element.method_10713(out);
        }
        out.writeByte(0); // end tag
    }
}
