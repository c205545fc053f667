package dev.apter.schemnexus.export;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.storage.NexusDatabase;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_3902;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side chunk tickets that keep the chunk of every placed nexus loaded.
 *
 * <p>Only <b>currently placed</b> nexuses are ticketed. Ticketed chunks are <b>reference counted</b>
 * so several nexuses sharing a chunk do not release it prematurely.</p>
 */
public final class NexusChunkTickets {

    private NexusChunkTickets() {}

    /**
     * Stays null until register() runs; releaseAnchor and releaseAll read null as "nothing was
     * ever ticketed through this class".
     */
    private static class_3230<class_3902> anchorTicketType;

    /** Chunks ticketed by nexus anchors → reference count (how many nexuses sit in the chunk). */
    private static final Map<class_3218, Long2IntOpenHashMap> refCounts = new HashMap<>();

    public static void register() {
        // Idempotent: later calls keep the first ticket type, so acquire and release always use
        // the same instance.
        if (anchorTicketType != null) return;
        anchorTicketType = class_3230.method_20628("schemnexus:anchor", (a, b) -> 0, 0);
    }

    /** Ticket a single anchor chunk for a nexus block position. */
    public static void acquireAnchor(class_3218 world, class_2338 nexusPos) {
        register();
        // Arithmetic shift floors for negatives too, e.g. x = -1 gives chunk -1 and x = 17 gives
        // chunk 1.
        int cx = nexusPos.method_10263() >> 4;
        int cz = nexusPos.method_10260() >> 4;
        long key = ExportChunkLoader.chunkKey(cx, cz);
        Long2IntOpenHashMap counts = refCounts.computeIfAbsent(world, w -> new Long2IntOpenHashMap());
        // A missing key counts as 0, so next == 1 means this is the first nexus in the chunk. Only
        // that first nexus adds the ticket.
        int next = counts.addTo(key, 1) + 1; // addTo returns the old count
        if (next == 1) {
            world.method_14178().method_17297(anchorTicketType, new class_1923(cx, cz), 0, class_3902.field_17274);
            SchemNexus.LOGGER.debug("[schem-chunk] acquired anchor chunk ({},{}) in {}", cx, cz, world.method_27983().method_29177());
        }
    }

    /** Release one anchor chunk for a nexus block position (decrements refcount). */
    public static void releaseAnchor(class_3218 world, class_2338 nexusPos) {
        // Without a ticket type no anchor can have been acquired, so there is nothing to release.
        if (anchorTicketType == null) return;
        int cx = nexusPos.method_10263() >> 4;
        int cz = nexusPos.method_10260() >> 4;
        long key = ExportChunkLoader.chunkKey(cx, cz);
        Long2IntOpenHashMap counts = refCounts.get(world);
        // An unknown chunk is a no-op, so extra releases cannot drive the count negative or drop a
        // ticket another world holds.
        if (counts == null || !counts.containsKey(key)) return;
        int next = counts.addTo(key, -1) - 1; // addTo returns the old count
        // The key is removed at zero, so isAnchorTicketed turns false and releaseAll will not
        // release this chunk a second time.
        if (next <= 0) {
            counts.remove(key);
            world.method_14178().method_17300(anchorTicketType, new class_1923(cx, cz), 0, class_3902.field_17274);
            SchemNexus.LOGGER.debug("[schem-chunk] released anchor chunk ({},{}) in {}", cx, cz, world.method_27983().method_29177());
        }
    }

    /** Rebuild all anchor tickets from the database (only placed rows). */
    public static void rebuildAll(MinecraftServer server) {
        register();
        // Existing counts are cleared first, so the rebuilt counts start from zero instead of
        // adding to stale ones.
        releaseAll(server);
        NexusDatabase db = NexusDatabase.get();
        // Without a database, every ticket stays released.
        if (db == null) return;
        try {
            List<NexusDatabase.NexusRow> rows = db.listPlaced();
            int anchors = 0;
            for (NexusDatabase.NexusRow row : rows) {
                class_3218 world = server.method_3847(row.worldKey);
                // Rows whose world is not loaded are skipped and are not counted in the log.
                if (world == null) continue;
                acquireAnchor(world, row.pos);
                anchors++;
            }
            // Distinct chunks summed over all worlds; two nexuses in one chunk count once.
            int uniqueChunks = refCounts.values().stream().mapToInt(Long2IntOpenHashMap::size).sum();
            SchemNexus.LOGGER.info("[schem-chunk] rebuilt anchor tickets: nexuses={} uniqueChunks={}", anchors, uniqueChunks);
        } catch (Exception e) {
            SchemNexus.LOGGER.error("[schem-chunk] failed to rebuild anchor tickets", e);
        }
    }

    public static void releaseAll(MinecraftServer server) {
        if (anchorTicketType == null) {
            refCounts.clear();
            return;
        }
        for (Map.Entry<class_3218, Long2IntOpenHashMap> entry : refCounts.entrySet()) {
            class_3218 world = entry.getKey();
            if (world == null || world.field_9236) continue;
            for (long key : entry.getValue().keySet()) {
                // Assumes ExportChunkLoader.chunkKey packs x into the low 32 bits and z into the
                // high 32 bits; this decoding must stay in step with it.
                int cx = (int) key;
                int cz = (int) (key >> 32);
                world.method_14178().method_17300(anchorTicketType, new class_1923(cx, cz), 0, class_3902.field_17274);
            }
        }
        // Entries skipped above are dropped here as well, so their counts are gone after this
        // call.
        refCounts.clear();
        SchemNexus.LOGGER.info("[schem-chunk] released all anchor tickets");
    }

    /**
     * Reflects only the counts held by this class.
     */
    public static boolean isAnchorTicketed(class_3218 world, int cx, int cz) {
        Long2IntOpenHashMap counts = refCounts.get(world);
        if (counts == null) return false;
        return counts.containsKey(ExportChunkLoader.chunkKey(cx, cz));
    }
}
