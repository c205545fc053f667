/*
 * Turns chunk rectangles into packed long keys and makes the world call for each chunk, either for
 * a whole rectangle at once or for a budgeted slice of a pending key list that ExportBatchLoader
 * drains across ticks.
 */
package dev.apter.schemnexus.export;

import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2806;
import net.minecraft.class_3218;

public final class ExportChunkLoader {
    private ExportChunkLoader() {}

    public static void ensureLoaded(class_3218 world, class_2338 pos, List<class_238> boxes) {
        ExportChunkBounds.Bounds bounds = ExportChunkBounds.fromWorldRegion(pos, boxes);
        ensureChunkBoundsLoaded(world, bounds);
    }

    public static void ensureChunkBoundsLoaded(class_3218 world, ExportChunkBounds.Bounds bounds) {
        for (int cx = bounds.minCx(); cx <= bounds.maxCx(); cx++) {
            for (int cz = bounds.minCz(); cz <= bounds.maxCz(); cz++) {
                world.method_14178().method_12121(cx, cz, class_2806.field_12803, true);
            }
        }
    }

    /**
     * Takes keys from the end so each removal is cheap and the list shrinks in place, leaving the
     * rest for the next call; a budget of zero or less loads nothing.
     */
    public static int loadChunkKeys(class_3218 world, LongList pending, int budget) {
        int loaded = 0;
        while (loaded < budget && !pending.isEmpty()) {
            long key = pending.removeLong(pending.size() - 1);
            int cx = (int) key;
            int cz = (int) (key >> 32);
            world.method_14178().method_12121(cx, cz, class_2806.field_12803, true);
            loaded++;
        }
        return loaded;
    }

    public static long chunkKey(int cx, int cz) {
        // cz fills the high 32 bits and cx the low 32 with its sign bits masked off, e.g. cx = -1,
        // cz = 2 gives 0x2FFFFFFFF.
        return ((long) cz << 32) | ((long) cx & 0xFFFFFFFFL);
    }

    /**
     * Adding to a set merges chunks shared by overlapping volumes.
     */
    public static void collectChunkKeys(ExportChunkBounds.Bounds bounds, LongOpenHashSet out) {
        for (int cx = bounds.minCx(); cx <= bounds.maxCx(); cx++) {
            for (int cz = bounds.minCz(); cz <= bounds.maxCz(); cz++) {
                out.add(chunkKey(cx, cz));
            }
        }
    }
}
