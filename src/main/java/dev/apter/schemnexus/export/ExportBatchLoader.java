/*
 * Runs export passes as a tick-driven state machine held in static fields, so only one pass exists
 * at a time. beginPass sorts rows into spatial batches; for each batch startNextBatch gathers the
 * chunks its volumes cover, tickLoading loads them under a per-tick budget, tickExporting exports
 * every row, and finishBatchUnload moves on to the next batch or ends the pass. A caller must
 * invoke tick once per server tick while isBusy reports true.
 */
package dev.apter.schemnexus.export;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.storage.NexusDatabase;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Spatially batched export: load the chunks of one batch (skipping anchor-ticketed ones),
 * export its rows, then move on to the next batch.
 */
public final class ExportBatchLoader {
    private enum State {
        IDLE,
        LOADING_BATCH,
        EXPORTING_BATCH,
        UNLOADING_BATCH
    }

    /**
     * IDLE means no pass; any other value makes isBusy true and is dispatched by tick.
     */
    private static State state = State.IDLE;
    private static List<List<NexusDatabase.NexusRow>> batches = List.of();
    private static int batchIndex;
    private static int totalBatches;
    private static List<NexusDatabase.NexusRow> currentBatch = List.of();
    private static int exportIndex;
    /**
     * Chunk keys per world still to load for the current batch; anchor-ticketed chunks are never
     * added, and emptied lists are removed.
     */
    private static final Map<class_5321<class_1937>, LongList> pendingChunks = new HashMap<>();
    private static int batchChunkCount;
    private static int exportedInBatch;

    private ExportBatchLoader() {}

    public static boolean isBusy() {
        return state != State.IDLE;
    }

    /** Start a full pass (scheduled or manual). Ignored if already running. */
    public static void beginPass(MinecraftServer server, List<NexusDatabase.NexusRow> rows) {
        if (state != State.IDLE) {
            return;
        }
        batches = partitionIntoSpatialBatches(rows, SchemNexusConfig.get().exportBatchSize);
        totalBatches = batches.size();
        batchIndex = 0;
        // With no rows the state stays IDLE, so the caller sees isBusy false right away.
        if (totalBatches == 0) {
            return;
        }
        startNextBatch(server);
    }

    /** Enqueue a single export; runs as a one-row pass if idle. */
    public static void enqueueRow(MinecraftServer server, NexusDatabase.NexusRow row) {
        if (row == null) {
            return;
        }
        // A row arriving during a pass is dropped, not queued for later.
        if (isBusy()) {
            SchemNexus.LOGGER.warn("Skipped export for {} — pass already running", row.uuid);
            return;
        }
        beginPass(server, List.of(row));
    }

    public static void tick(MinecraftServer server) {
        if (state == State.IDLE) {
            return;
        }
        switch (state) {
            case LOADING_BATCH -> tickLoading(server);
            case EXPORTING_BATCH -> tickExporting(server);
            case UNLOADING_BATCH -> finishBatchUnload(server);
            default -> {
            }
        }
    }

    /** Sort by world, then Morton order, then consecutive slices of at most batchSize rows. */
    static List<List<NexusDatabase.NexusRow>> partitionIntoSpatialBatches(List<NexusDatabase.NexusRow> rows, int batchSize) {
        if (rows.isEmpty() || batchSize <= 0) {
            return List.of();
        }
        List<NexusDatabase.NexusRow> sorted = new ArrayList<>(rows);
        // Rows of one world end up together, and within a world rows with nearby Morton keys share
        // a batch.
        sorted.sort(Comparator.comparing((NexusDatabase.NexusRow r) -> r.worldKey.method_29177())
                .thenComparingLong(ExportChunkBounds::sortKey));

        List<List<NexusDatabase.NexusRow>> out = new ArrayList<>();
        // For example 120 rows with batchSize 50 give slices of 50, 50 and 20.
        for (int i = 0; i < sorted.size(); i += batchSize) {
            out.add(List.copyOf(sorted.subList(i, Math.min(i + batchSize, sorted.size()))));
        }
        return out;
    }

    private static void startNextBatch(MinecraftServer server) {
        if (batchIndex >= batches.size()) {
            finishPass();
            return;
        }
        currentBatch = batches.get(batchIndex);
        exportIndex = 0;
        batchChunkCount = 0;
        exportedInBatch = 0;
        pendingChunks.clear();

        // Distinct chunk keys across the whole batch, before anchor filtering; only its size is
        // kept, as batchChunkCount.
        LongOpenHashSet keys = new LongOpenHashSet();
        for (NexusDatabase.NexusRow row : currentBatch) {
            class_3218 world = server.method_3847(row.worldKey);
            if (world == null) {
                continue;
            }
            ExportChunkBounds.Bounds bounds = ExportChunkBounds.fromRow(row);
            if (!bounds.isValid()) {
                continue;
            }
            ExportChunkLoader.collectChunkKeys(bounds, keys);
        }

        // The same chunks again, split per world, since loading needs the world each key belongs
        // to.
        Map<class_5321<class_1937>, LongOpenHashSet> perWorld = new HashMap<>();
        for (NexusDatabase.NexusRow row : currentBatch) {
            class_3218 world = server.method_3847(row.worldKey);
            if (world == null) {
                continue;
            }
            ExportChunkBounds.Bounds bounds = ExportChunkBounds.fromRow(row);
            if (!bounds.isValid()) {
                continue;
            }
            LongOpenHashSet worldKeys = perWorld.computeIfAbsent(row.worldKey, k -> new LongOpenHashSet());
            ExportChunkLoader.collectChunkKeys(bounds, worldKeys);
        }
        for (Map.Entry<class_5321<class_1937>, LongOpenHashSet> e : perWorld.entrySet()) {
            class_3218 world = server.method_3847(e.getKey());
            if (world == null) {
                continue;
            }
            LongList list = new LongArrayList();
            for (long key : e.getValue()) {
                // Undoes chunkKey: the low 32 bits are cx and the high 32 bits cz.
                int cx = (int) key;
                int cz = (int) (key >> 32);
                if (NexusChunkTickets.isAnchorTicketed(world, cx, cz)) {
                    continue;
                }
                list.add(key);
            }
            if (!list.isEmpty()) {
                pendingChunks.put(e.getKey(), list);
            }
        }
        batchChunkCount = keys.size();

        // This only chooses the next state; the loading or exporting itself happens in later tick
        // calls.
        if (pendingChunks.isEmpty()) {
            state = State.EXPORTING_BATCH;
        } else {
            state = State.LOADING_BATCH;
        }
    }

    private static void tickLoading(MinecraftServer server) {
        // One budget is shared by all worlds in a tick: with 64, if one world uses 40 the next
        // gets 24, and the loop stops once 64 keys are consumed.
        int budget = SchemNexusConfig.get().exportChunksPerTick;
        int loaded = 0;
        for (Map.Entry<class_5321<class_1937>, LongList> e : pendingChunks.entrySet()) {
            class_3218 world = server.method_3847(e.getKey());
            if (world == null) {
                // A world that is gone has its keys discarded so the batch can still reach
                // exporting.
                e.getValue().clear();
                continue;
            }
            loaded += ExportChunkLoader.loadChunkKeys(world, e.getValue(), budget - loaded);
            if (loaded >= budget) {
                break;
            }
        }
        // Drained lists are dropped; once none remain the batch moves to exporting on the
        // following tick.
        pendingChunks.entrySet().removeIf(e -> e.getValue().isEmpty());
        if (pendingChunks.isEmpty()) {
            state = State.EXPORTING_BATCH;
        }
    }

    private static void tickExporting(MinecraftServer server) {
        // The whole batch is exported within this one tick, so exportBatchSize bounds the export
        // work per tick.
        while (exportIndex < currentBatch.size()) {
            // The index advances before the export, so a row that throws is logged and skipped,
            // not retried.
            NexusDatabase.NexusRow row = currentBatch.get(exportIndex++);
            try {
                NexusExporter.exportRow(server, row, false);
                exportedInBatch++;
            } catch (Exception e) {
                SchemNexus.LOGGER.error("Export failed uuid={}", row.uuid, e);
            }
        }
        state = State.UNLOADING_BATCH;
    }

    private static void finishBatchUnload(MinecraftServer server) {
        // Nothing else is released here; the batch index advances and the next batch starts in
        // this same tick.
        pendingChunks.clear();
        batchIndex++;
        if (batchIndex >= batches.size()) {
            finishPass();
        } else {
            startNextBatch(server);
        }
    }

    private static void finishPass() {
        // Returning to IDLE lets ExportScheduler reschedule and lets enqueueRow start a new pass.
        state = State.IDLE;
        batches = List.of();
        currentBatch = List.of();
        pendingChunks.clear();
    }
}
