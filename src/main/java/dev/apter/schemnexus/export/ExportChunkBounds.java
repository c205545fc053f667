/*
 * Computes the inclusive chunk rectangle an export volume spans and a spatial sort key for export
 * rows. fromBlockEntity and fromRow both turn the two corners into world offsets, rotating them by
 * facing when they are local, expand them into stacked boxes through VolumeMath, and pass those to
 * fromWorldRegion; fromRow returns early when the row already stores chunk bounds. sortKey feeds
 * ExportBatchLoader's batching.
 */
package dev.apter.schemnexus.export;

import dev.apter.schemnexus.storage.NexusDatabase;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;

/** World chunk region (chunk coords) covered by a nexus export volume. */
public final class ExportChunkBounds {

    public record Bounds(int minCx, int maxCx, int minCz, int maxCz) {
        public boolean isValid() {
            // False only for stored chunk bounds with an inverted range; bounds from
            // fromWorldRegion always contain the nexus position and so are valid.
            return minCx <= maxCx && minCz <= maxCz;
        }
    }

    private ExportChunkBounds() {}

    public static Bounds fromBlockEntity(
            class_2338 nexusPos,
            class_2382 cornerA,
            class_2382 cornerB,
            class_2382 anchorLocal,
            class_2350 facing,
            int stackCount,
            int gapBlocks,
            boolean cornersLocal
    ) {
        class_2382 c1 = cornersLocal ? FacingRelativeCoords.localToWorldOffset(facing, cornerA) : cornerA;
        class_2382 c2 = cornersLocal ? FacingRelativeCoords.localToWorldOffset(facing, cornerB) : cornerB;
        List<class_238> boxes = VolumeMath.stackedWorldBoxes(nexusPos, c1, c2, facing, stackCount, gapBlocks);
        return fromWorldRegion(nexusPos, boxes);
    }

    public static Bounds fromRow(NexusDatabase.NexusRow row) {
        if (row.hasChunkBounds) {
            return new Bounds(row.minCx, row.maxCx, row.minCz, row.maxCz);
        }
        // Each corner is rebuilt as a plain vector from its three coordinates before any rotation.
        class_2382 off1 = new class_2382(row.cornerA.method_10263(), row.cornerA.method_10264(), row.cornerA.method_10260());
        class_2382 off2 = new class_2382(row.cornerB.method_10263(), row.cornerB.method_10264(), row.cornerB.method_10260());
        class_2382 c1 = row.cornersLocal ? FacingRelativeCoords.localToWorldOffset(row.facing, off1) : off1;
        class_2382 c2 = row.cornersLocal ? FacingRelativeCoords.localToWorldOffset(row.facing, off2) : off2;
        List<class_238> boxes = VolumeMath.stackedWorldBoxes(
                row.pos, c1, c2, row.facing, row.stackCount, row.gap);
        return fromWorldRegion(row.pos, boxes);
    }

    static Bounds fromWorldRegion(class_2338 pos, List<class_238> boxes) {
        // Starting from the nexus position guarantees the result includes it, even when the box
        // list is empty.
        int minX = pos.method_10263();
        int minY = pos.method_10264();
        int minZ = pos.method_10260();
        int maxX = pos.method_10263();
        int maxY = pos.method_10264();
        int maxZ = pos.method_10260();
        for (class_238 box : boxes) {
            minX = Math.min(minX, (int) Math.floor(box.field_1323));
            minY = Math.min(minY, (int) Math.floor(box.field_1322));
            minZ = Math.min(minZ, (int) Math.floor(box.field_1321));
            // Upper faces are exclusive: a box ending at x = 16.0 reaches block 15 (chunk 0),
            // while one ending at 16.5 reaches block 16 (chunk 1).
            maxX = Math.max(maxX, (int) Math.ceil(box.field_1320) - 1);
            maxY = Math.max(maxY, (int) Math.ceil(box.field_1325) - 1);
            maxZ = Math.max(maxZ, (int) Math.ceil(box.field_1324) - 1);
        }
        // The arithmetic shift floors toward negative infinity, so block -1 lands in chunk -1.
        return new Bounds(minX >> 4, maxX >> 4, minZ >> 4, maxZ >> 4);
    }

    /** Morton order for spatial locality in sorted batches. */
    public static long sortKey(NexusDatabase.NexusRow row) {
        int cx = row.pos.method_10263() >> 4;
        int cz = row.pos.method_10260() >> 4;
        if (row.hasChunkBounds) {
            // Stored bounds use their midpoint, e.g. chunks -3 to 0 give (-3 + 0) >> 1 = -2.
            cx = (row.minCx + row.maxCx) >> 1;
            cz = (row.minCz + row.maxCz) >> 1;
        }
        return mortonEncode(cx, cz);
    }

    private static long mortonEncode(int x, int z) {
        // Masking reads negative coordinates as large unsigned values, so they sort after
        // non-negative ones.
        long mx = x & 0xFFFFFFFFL;
        long mz = z & 0xFFFFFFFFL;
        long code = 0L;
        // x bits go to even positions and z bits to odd ones: x = 3, z = 1 give 0b0111 = 7.
        for (int i = 0; i < 32; i++) {
            code |= (mx & (1L << i)) << i;
            code |= (mz & (1L << i)) << (i + 1);
        }
        return code;
    }
}
