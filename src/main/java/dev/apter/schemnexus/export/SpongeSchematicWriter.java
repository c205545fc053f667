/*
 * Saves a block region as a Sponge Schematic version 2 NBT file. writeRegion reads every block
 * state in the inclusive box and maps each distinct state string to a palette index. It encodes
 * the indices as varints and builds the compound that SchematicNbtIo writes gzip-compressed. The
 * origin arguments become negated WEOffset values in Metadata, and block entities and entities are
 * written as empty lists.
 */
package dev.apter.schemnexus.export;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jpountz.lz4.LZ4BlockInputStream;
import net.jpountz.lz4.LZ4BlockOutputStream;
import net.minecraft.class_155;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Writer for Sponge Schematic v2 files with varint palette indices as block data.
 */
public final class SpongeSchematicWriter {

    private SpongeSchematicWriter() {}

    /**
     * @param minInclusive inclusive min corner of the region in world coordinates
     * @param maxInclusive inclusive max corner of the region in world coordinates
     * @param originX anchor X relative to {@code minInclusive}
     * @param originY anchor Y
     * @param originZ anchor Z
     */
    public static void writeRegion(
            class_3218 world,
            class_2338 minInclusive,
            class_2338 maxInclusive,
            int originX,
            int originY,
            int originZ,
            Path outputFile) throws IOException {

        // Sizes are inclusive, so min X 8 and max X 12 give a width of 5.
        int width = maxInclusive.method_10263() - minInclusive.method_10263() + 1;
        int height = maxInclusive.method_10264() - minInclusive.method_10264() + 1;
        int length = maxInclusive.method_10260() - minInclusive.method_10260() + 1;
        int volume = width * height * length;
        if (width <= 0 || height <= 0 || length <= 0) {
            throw new IOException("Invalid volume");
        }

        Map<String, Integer> palette = new HashMap<>();
        List<Integer> indices = new ArrayList<>(volume);

        // Looping over y, then z, then x puts block (x,y,z) at index x + z*width + y*width*length
        // in the data.
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    class_2338 wp = minInclusive.method_10069(x, y, z);
                    class_2680 state = world.method_8320(wp);
                    String key = stateKey(state);
                    // A new state gets the palette size from before its insertion, so indices run
                    // 0, 1, 2 in first-seen order and PaletteMax equals the number of distinct
                    // states.
                    int id = palette.computeIfAbsent(key, paletteKey -> palette.size());
                    indices.add(id);
                }
            }
        }

        // Round-trips the varints through LZ4, so the stored block data is the raw varint stream.
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (LZ4BlockOutputStream lz4 = new LZ4BlockOutputStream(compressed)) {
            for (int idx : indices) {
                writeVarInt(idx, lz4);
            }
        }
        byte[] blockData = decompressLz4(compressed.toByteArray());

        class_2487 metadata = new class_2487();
        // Offsets are the negated origin: origin (2,0,2) is stored as WEOffset (-2,0,-2).
        metadata.method_10569("WEOffsetX", -originX);
        metadata.method_10569("WEOffsetY", -originY);
        metadata.method_10569("WEOffsetZ", -originZ);

        class_2487 paletteTag = new class_2487();
        for (var e : palette.entrySet()) {
            paletteTag.method_10569(e.getKey(), e.getValue());
        }

        int dataVersion = class_155.method_16673().method_37912().method_38494();
        class_2487 schematic = new class_2487();
        schematic.method_10569("Version", 2);
        schematic.method_10569("DataVersion", dataVersion);
        schematic.method_10575("Width", (short) width);
        schematic.method_10575("Height", (short) height);
        schematic.method_10575("Length", (short) length);
        schematic.method_10539("Offset", new int[] { 0, 0, 0 });
        schematic.method_10566("Metadata", metadata);
        schematic.method_10569("PaletteMax", palette.size());
        schematic.method_10566("Palette", paletteTag);
        // BlockData holds one varint per block, in the index order of the loop above.
        schematic.method_10570("BlockData", blockData);
        schematic.method_10566("BlockEntities", new class_2499());
        schematic.method_10566("Entities", new class_2499());

        SchematicNbtIo.writeCompressedRoot("Schematic", schematic, outputFile);
    }

    /**
     * Palette keys are the strings from class_2259.method_9685, so states with equal strings share
     * one index.
     */
    private static String stateKey(class_2680 state) {
        return class_2259.method_9685(state);
    }

    private static byte[] decompressLz4(byte[] compressed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new LZ4BlockInputStream(new ByteArrayInputStream(compressed)), out);
        return out.toByteArray();
    }

    /**
     * Copies in 8192-byte chunks until read reports the end of the stream with -1.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Emits seven bits per byte, lowest first, with the high bit set while more bytes follow: 300
     * becomes 0xAC then 0x02. The unsigned shift makes negative values end after five bytes.
     */
    private static void writeVarInt(int value, OutputStream out) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
