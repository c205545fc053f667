/*
 * Exports one database row of a placed nexus to schematic files on disk. exportRow resolves the
 * row's world and turns the stored corners and anchor into world offsets. It asks VolumeMath for
 * one box per stacked copy, optionally loads their chunks through ExportChunkLoader, and checks
 * that the block entity at the row's position still carries the row's uuid. Each copy is then
 * handled once per available format: SpongeSchematicWriter writes the .schem output, and the other
 * formats are only logged as skipped by OptionalFormatWriters.
 */
package dev.apter.schemnexus.export;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class NexusExporter {

    private NexusExporter() {}

    /**
     * Convenience overload that always asks for chunk loading before blocks are read.
     */
    public static void exportRow(MinecraftServer server, NexusDatabase.NexusRow row) {
        exportRow(server, row, true);
    }

    public static void exportRow(
            MinecraftServer server,
            NexusDatabase.NexusRow row,
            boolean ensureChunks) {
        class_3218 world = server.method_3847(row.worldKey);
        if (world == null) {
            SchemNexus.LOGGER.warn(
                "Export skipped uuid={} — world {} not loaded",
                row.uuid, row.worldKey.method_29177());
            return;
        }
        class_2382 off1 = new class_2382(row.cornerA.method_10263(), row.cornerA.method_10264(), row.cornerA.method_10260());
        class_2382 off2 = new class_2382(row.cornerB.method_10263(), row.cornerB.method_10264(), row.cornerB.method_10260());
        class_2350 facing = row.facing;
        class_2382 c1;
        class_2382 c2;
        // Local corners are stored relative to the nexus facing and are turned into world offsets
        // here; otherwise they are already world offsets and pass through unchanged.
        if (row.cornersLocal) {
            c1 = FacingRelativeCoords.localToWorldOffset(facing, off1);
            c2 = FacingRelativeCoords.localToWorldOffset(facing, off2);
        } else {
            c1 = off1;
            c2 = off2;
        }

        // VolumeMath gets the same c1, c2, facing and gap that feed stackStep below, so box i and
        // the anchor of copy i are shifted by the same amount.
        List<class_238> boxes = VolumeMath.stackedWorldBoxes(row.pos, c1, c2, facing, row.stackCount, row.gap);
        if (ensureChunks) {
            // Make sure every chunk covered by the stacked boxes is loaded before reading blocks.
            ExportChunkLoader.ensureLoaded(world, row.pos, boxes);
        }
        // The uuid comparison stops the export when a different nexus now occupies the stored
        // position; a block entity with a null uuid is skipped as well.
        if (!(world.method_8321(row.pos) instanceof SchematicNexusBlockEntity nexus)) {
            SchemNexus.LOGGER.warn(
                "Export skipped uuid={} — no block entity at {}",
                row.uuid, row.pos);
            return;
        }
        if (nexus.getNexusUuid() == null || !nexus.getNexusUuid().equals(row.uuid)) {
            SchemNexus.LOGGER.warn(
                "Export skipped uuid={} — block entity uuid mismatch (be={})",
                row.uuid, nexus.getNexusUuid());
            return;
        }

        class_2382 rMin = VolumeMath.relativeMin(c1, c2);
        class_2382 rMax = VolumeMath.relativeMax(c1, c2);
        class_2350 behind = facing.method_10153();
        int stackStep = VolumeMath.stackStepBlocks(rMin, rMax, facing, row.gap);
        class_2382 unit = behind.method_10163();
        class_2382 anchorOff = new class_2382(row.anchor.method_10263(), row.anchor.method_10264(), row.anchor.method_10260());
        // The anchor goes through the same local-to-world conversion as the corners so it stays
        // aligned with them.
        class_2382 anchorWorldOffset = row.cornersLocal
            ? FacingRelativeCoords.localToWorldOffset(facing, anchorOff)
            : anchorOff;
        // Each character outside letters, digits, underscore and hyphen becomes an underscore, so
        // "My House!" yields "My_House_" and files such as My_House_0.schem; an empty base name
        // falls back to "schematic".
        String safe = row.baseName.replaceAll("[^a-zA-Z0-9_-]", "_");
        if (safe.isEmpty()) safe = "schematic";

        for (int i = 0; i < boxes.size(); i++) {
            class_238 box = boxes.get(i);
            // Boxes from stackedWorldBoxes end one block past the inclusive max, so ceil minus one
            // restores it: a max X of 5 is stored as 6.0 and comes back as 5.
            class_2338 min = new class_2338(
                (int) Math.floor(box.field_1323),
                (int) Math.floor(box.field_1322),
                (int) Math.floor(box.field_1321));
            class_2338 max = new class_2338(
                (int) Math.ceil(box.field_1320) - 1,
                (int) Math.ceil(box.field_1325) - 1,
                (int) Math.ceil(box.field_1324) - 1);

            int shift = i * stackStep;
            class_2338 anchorWorld = row.pos.method_10081(anchorWorldOffset).method_10069(
                unit.method_10263() * shift,
                unit.method_10264() * shift,
                unit.method_10260() * shift);
            // Origin offsets are the anchor relative to the region's min corner, e.g. anchor
            // (10,64,20) with min (8,64,18) gives (2,0,2).
            int ox = anchorWorld.method_10263() - min.method_10263();
            int oy = anchorWorld.method_10264() - min.method_10264();
            int oz = anchorWorld.method_10260() - min.method_10260();

            for (ExportFormat fmt : row.formats) {
                if (!fmt.isAvailable()) continue;
                Path root = SchemNexusConfig.get().resolveExportRoot(fmt);
                Path out = root.resolve(safe + i + "." + fmt.extension());
                // Failures are caught per format and file, so one failed write does not stop the
                // remaining formats or copies.
                try {
                    switch (fmt) {
                        case SCHEM -> SpongeSchematicWriter.writeRegion(world, min, max, ox, oy, oz, out);
                        case LITEMATIC -> OptionalFormatWriters.logSkip(fmt, out);
                        case BP -> OptionalFormatWriters.logSkip(fmt, out);
                        default -> { }
                    }
                } catch (Exception e) {
                    SchemNexus.LOGGER.error("Export failed {} {}", fmt, out, e);
                }
            }
        }
    }
}
