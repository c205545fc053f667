/*
 * Holds one nexus's export settings: two corner offsets, an anchor, a base name, gap, stack count,
 * output formats, metadata pairs and configured, export and removed flags. Settings are read from
 * and written to NBT, written to a byte buffer for the opening screen, and mirrored to
 * NexusDatabase. The server tick assigns a UUID, converts legacy corner data, retries any pending
 * database upsert and keeps the block's ACTIVE property in line with the flags. Every mutator sets
 * needsDbSync, so a failed or skipped upsert is retried on the next tick.
 */
package dev.apter.schemnexus.block.entity;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.block.SchematicNexusBlock;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.export.FacingRelativeCoords;
import dev.apter.schemnexus.export.VolumeMath;
import dev.apter.schemnexus.registry.ModBlockEntities;
import dev.apter.schemnexus.screen.NexusScreenHandler;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class SchematicNexusBlockEntity extends class_2586 implements ExtendedScreenHandlerFactory {
    /**
     * Null until ensureUuid makes a random one or NBT supplies one; adoptDatabaseUuid may later
     * replace it with the stored row's id.
     */
    private UUID nexusUuid;
    /**
     * Corners and anchor are offsets relative to the block's facing, not world positions, once
     * migration has run.
     */
    private class_2382 cornerA = class_2382.field_11176;
    private class_2382 cornerB = class_2382.field_11176;
    private class_2382 anchor = class_2382.field_11176;
    private String baseName = "";
    private int gapBlocks;
    /**
     * Kept at 1 or more by applyDraft and by NBT loading.
     */
    private int stackCount = 1;
    /**
     * Never left empty: applyDraft, NBT loading and formatsFromMask all fall back to SCHEM.
     */
    private EnumSet<ExportFormat> formats = EnumSet.of(ExportFormat.SCHEM);
    /**
     * An ordered list rather than a map, so duplicate keys can exist here; getMetadataJson
     * collapses them.
     */
    private final List<Map.Entry<String, String>> metadata = new ArrayList<>();
    private boolean configured;
    private boolean exportEnabled;
    private boolean removed;
    /** Legacy NBT stored absolute world coords; migrated once after load. */
    private boolean legacyWorldCornersPending;
    /**
     * Set on load when no Anchor tag exists; the anchor is then derived from the corners once
     * facing is known.
     */
    private boolean anchorDefaultPending;
    /**
     * Starts true so the first server tick tries an upsert even for a freshly placed nexus.
     */
    private boolean needsDbSync = true;

    public SchematicNexusBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SCHEMATIC_NEXUS, pos, state);
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, SchematicNexusBlockEntity be) {
        // Skipped when field_9236 is set; every database and block-state path applies the same
        // check.
        if (world.field_9236) {
            return;
        }
        // Order matters: the UUID must exist before the upsert, and corners must be local before
        // they are persisted.
        be.ensureUuid();
        be.maybeMigrateCornerCoords(state);
        be.syncToDatabaseIfNeeded();
        be.syncActiveToBlockstate();
    }

    /**
     * Converts legacy world-offset corners to local offsets relative to the block's facing,
     * and fills in a default anchor when none was stored.
     */
    private void maybeMigrateCornerCoords(class_2680 state) {
        if (!legacyWorldCornersPending && !anchorDefaultPending) {
            return;
        }
        // If the state lacks the facing property, the pending flags stay set and conversion is
        // retried on a later tick.
        if (!state.method_28498(SchematicNexusBlock.field_11177)) {
            return;
        }
        class_2350 facing = state.method_11654(SchematicNexusBlock.field_11177);
        if (legacyWorldCornersPending) {
            // Both corners use the same facing, so the box keeps its shape relative to the block.
            cornerA = FacingRelativeCoords.worldOffsetToLocal(facing, cornerA);
            cornerB = FacingRelativeCoords.worldOffsetToLocal(facing, cornerB);
            legacyWorldCornersPending = false;
            method_5431();
        }
        // Runs after the legacy conversion so the default anchor is computed from the
        // already-local corners.
        if (anchorDefaultPending) {
            anchor = VolumeMath.defaultAnchorFromCorners(cornerA, cornerB);
            anchorDefaultPending = false;
            method_5431();
        }
    }

    public void ensureUuid() {
        // A nexus with no world, or on the field_9236 side, keeps a null UUID until a server tick
        // reaches it.
        if (nexusUuid == null && field_11863 != null && !field_11863.field_9236) {
            nexusUuid = UUID.randomUUID();
            needsDbSync = true;
            method_5431();
        }
    }

    /** Align the in-world block's UUID with the persisted database row. */
    public void adoptDatabaseUuid(UUID dbUuid) {
        // Ignoring null or an equal id avoids marking the nexus changed and scheduling a redundant
        // upsert.
        if (dbUuid == null || dbUuid.equals(nexusUuid)) {
            return;
        }
        nexusUuid = dbUuid;
        needsDbSync = true;
        method_5431();
    }

    public boolean persistToDatabase() {
        return persistToDatabase("unspecified");
    }

    /** @return true if the database upsert succeeded */
    public boolean persistToDatabase(String reason) {
        if (field_11863 == null || field_11863.field_9236) {
            return false;
        }
        // Only a class_3218 world can be handed to the database upsert.
        if (!(field_11863 instanceof class_3218 serverWorld)) {
            return false;
        }
        NexusDatabase db = NexusDatabase.get();
        // With no database the flag stays set, so tick retries on each server tick until one is
        // available.
        if (db == null) {
            needsDbSync = true;
            return false;
        }
        try {
            // Success clears needsDbSync; a false result or an exception leaves it set, and tick
            // retries under the "chunk-heal" reason.
            boolean ok = db.upsertFromBlockEntity(serverWorld, this);
            if (ok) {
                needsDbSync = false;
            } else {
                needsDbSync = true;
            }
            return ok;
        } catch (Exception e) {
            SchemNexus.LOGGER.error("Failed to persist nexus at {} ({})", field_11867, reason, e);
            needsDbSync = true;
            return false;
        }
    }

    private void syncToDatabaseIfNeeded() {
        if (!needsDbSync) {
            return;
        }
        persistToDatabase("chunk-heal");
    }

    public class_2350 getFacing() {
        return method_11010().method_11654(SchematicNexusBlock.field_11177);
    }

    public UUID getNexusUuid() {
        return nexusUuid;
    }

    public class_2382 getCornerA() {
        return cornerA;
    }

    public class_2382 getCornerB() {
        return cornerB;
    }

    public class_2382 getAnchor() {
        return anchor;
    }

    public String getBaseName() {
        return baseName;
    }

    public int getGapBlocks() {
        return gapBlocks;
    }

    public int getStackCount() {
        return stackCount;
    }

    public EnumSet<ExportFormat> getFormats() {
        // Returns a copy so callers cannot change the stored formats without going through
        // applyDraft.
        return EnumSet.copyOf(formats);
    }

    public List<Map.Entry<String, String>> getMetadata() {
        return new ArrayList<>(metadata);
    }

    public String getMetadataJson() {
        // Later duplicates overwrite earlier values but keep the first key's position, e.g. [a=1,
        // b=2, a=3] becomes {"a":"3","b":"2"}.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : metadata) {
            map.put(e.getKey(), e.getValue());
        }
        return SchemNexus.GSON.toJson(map);
    }

    public boolean isConfigured() {
        return configured;
    }

    public boolean isExportEnabled() {
        return exportEnabled;
    }

    public boolean isRemovedFlag() {
        return removed;
    }

    public void setRemovedFlag(boolean removed) {
        this.removed = removed;
        method_5431();
    }

    /**
     * Normalises input: a null name becomes "", names are trimmed, a negative gap becomes 0, a
     * stack below 1 becomes 1 and an empty format set becomes SCHEM. formats and meta must be
     * non-null. The corners are taken as already local, so the legacy flag is cleared.
     */
    public void applyDraft(class_2382 newCornerA, class_2382 newCornerB, class_2382 anchorLocal, String baseName, int gap, int stack,
            EnumSet<ExportFormat> formats, List<Map.Entry<String, String>> meta, boolean exportEnabled) {
        this.cornerA = newCornerA;
        this.cornerB = newCornerB;
        this.anchor = anchorLocal;
        this.anchorDefaultPending = false;
        this.baseName = baseName == null ? "" : baseName.trim();
        this.gapBlocks = Math.max(0, gap);
        this.stackCount = Math.max(1, stack);
        this.formats = formats.isEmpty() ? EnumSet.of(ExportFormat.SCHEM) : EnumSet.copyOf(formats);
        this.metadata.clear();
        this.metadata.addAll(meta);
        this.exportEnabled = exportEnabled;
        this.legacyWorldCornersPending = false;
        this.needsDbSync = true;
        method_5431();
        syncActiveToBlockstate();
    }

    public void markConfiguredDone(boolean defaultExportOn) {
        this.configured = true;
        this.exportEnabled = defaultExportOn;
        this.needsDbSync = true;
        method_5431();
        syncActiveToBlockstate();
    }

    /**
     * Persists right away instead of waiting for tick, so the caller learns whether the change
     * reached the database.
     */
    public boolean setExportEnabled(boolean on) {
        this.exportEnabled = on;
        this.needsDbSync = true;
        method_5431();
        syncActiveToBlockstate();
        return persistToDatabase("export-toggle");
    }

    public void syncActiveToBlockstate() {
        if (field_11863 == null || field_11863.field_9236) {
            return;
        }
        // The block shows active only when the nexus is both configured and export-enabled.
        boolean visuallyActive = this.configured && this.exportEnabled;
        class_2680 state = this.method_11010();
        // Writes the state only when ACTIVE actually differs, avoiding a block update on every
        // tick.
        if (state.method_11654(SchematicNexusBlock.ACTIVE) != visuallyActive) {
            field_11863.method_8652(field_11867, state.method_11657(SchematicNexusBlock.ACTIVE, visuallyActive), 3);
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        if (nbt.method_25928("NexusUuid")) {
            nexusUuid = nbt.method_25926("NexusUuid");
        }
        // Data written before corners became local has no true CornerLocal tag, which schedules a
        // one-time conversion in maybeMigrateCornerCoords.
        legacyWorldCornersPending = !nbt.method_10577("CornerLocal");
        cornerA = nbt.method_10573("CornerA", 10) ? readCorner("CornerA", nbt) : class_2382.field_11176;
        cornerB = nbt.method_10573("CornerB", 10) ? readCorner("CornerB", nbt) : class_2382.field_11176;
        if (nbt.method_10573("Anchor", 10)) {
            anchor = readCorner("Anchor", nbt);
            anchorDefaultPending = false;
        } else {
            anchorDefaultPending = true;
            anchor = class_2382.field_11176;
        }
        baseName = nbt.method_10558("BaseName");
        gapBlocks = nbt.method_10550("Gap");
        stackCount = nbt.method_10550("StackCount");
        // Stored counts below 1 are raised to 1, matching applyDraft.
        if (stackCount < 1) {
            stackCount = 1;
        }
        formats.clear();
        // Blank pieces and unknown names are dropped, e.g. "SCHEM,,FOO" yields only SCHEM, so a
        // removed enum constant does not break loading.
        for (String s : nbt.method_10558("Formats").split(",")) {
            if (!s.isEmpty()) {
                try {
                    formats.add(ExportFormat.valueOf(s));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if (formats.isEmpty()) {
            formats.add(ExportFormat.SCHEM);
        }
        metadata.clear();
        if (nbt.method_10545("Metadata")) {
            String json = nbt.method_10558("Metadata");
            @SuppressWarnings("unchecked")
            Map<String, String> map = SchemNexus.GSON.fromJson(json, Map.class);
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    metadata.add(Map.entry(e.getKey(), e.getValue() == null ? "" : e.getValue()));
                }
            }
        }
        this.configured = nbt.method_10577("Configured");
        this.exportEnabled = nbt.method_10577("ExportEnabled");
        this.removed = nbt.method_10577("Removed");
        // Any load is treated as possibly stale, so the next tick re-upserts the row.
        this.needsDbSync = true;
    }

    private static class_2382 readCorner(String key, class_2487 nbt) {
        class_2487 corner = nbt.method_10562(key);
        // Accepts local keys r/u/b, or the x/y/z keys of older data; writeCorner only ever writes
        // r/u/b.
        if (corner.method_10545("r")) {
            return new class_2382(corner.method_10550("r"), corner.method_10550("u"), corner.method_10550("b"));
        }
        return new class_2382(corner.method_10550("x"), corner.method_10550("y"), corner.method_10550("z"));
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (nexusUuid != null) {
            nbt.method_25927("NexusUuid", nexusUuid);
        }
        // Always true on save, so a reload never runs the legacy conversion a second time.
        nbt.method_10556("CornerLocal", true);
        writeCorner("CornerA", cornerA, nbt);
        writeCorner("CornerB", cornerB, nbt);
        writeCorner("Anchor", anchor, nbt);
        nbt.method_10582("BaseName", baseName);
        nbt.method_10569("Gap", gapBlocks);
        nbt.method_10569("StackCount", stackCount);
        StringBuilder fmt = new StringBuilder();
        // EnumSet iterates in ordinal order, so the joined string is stable, e.g. "SCHEM,..."
        // rather than varying with insertion order.
        for (ExportFormat format : formats) {
            if (!fmt.isEmpty()) {
                fmt.append(',');
            }
            fmt.append(format.name());
        }
        nbt.method_10582("Formats", fmt.toString());
        nbt.method_10582("Metadata", getMetadataJson());
        nbt.method_10556("Configured", configured);
        nbt.method_10556("ExportEnabled", exportEnabled);
        nbt.method_10556("Removed", removed);
    }

    private static void writeCorner(String key, class_2382 corner, class_2487 nbt) {
        class_2487 c = new class_2487();
        c.method_10569("r", corner.method_10263());
        c.method_10569("u", corner.method_10264());
        c.method_10569("b", corner.method_10260());
        nbt.method_10566(key, c);
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471("block.schemnexus.schematic_nexus");
    }

    @Nullable
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return new NexusScreenHandler(syncId, playerInventory, this);
    }

    @Override
    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
        writeSyncBuf(buf);
    }

    public void writeSyncBuf(class_2540 buf) {
        // Converts first so the screen receives local corners even if no tick has run since load.
        maybeMigrateCornerCoords(method_11010());
        // Field order here is the wire format; a reader must consume the fields in exactly this
        // order.
        buf.method_10807(field_11867);
        buf.writeBoolean(nexusUuid != null);
        if (nexusUuid != null) {
            buf.method_10797(nexusUuid);
        }
        buf.writeByte(getFacing().method_10146());
        buf.method_10804(cornerA.method_10263());
        buf.method_10804(cornerA.method_10264());
        buf.method_10804(cornerA.method_10260());
        buf.method_10804(cornerB.method_10263());
        buf.method_10804(cornerB.method_10264());
        buf.method_10804(cornerB.method_10260());
        buf.method_10804(anchor.method_10263());
        buf.method_10804(anchor.method_10264());
        buf.method_10804(anchor.method_10260());
        buf.method_10814(baseName);
        buf.method_10804(gapBlocks);
        buf.method_10804(stackCount);
        // Formats travel as a bitmask and are decoded with formatsFromMask.
        buf.method_10804(formatMask());
        buf.writeBoolean(configured);
        buf.writeBoolean(exportEnabled);
        buf.method_10814(getMetadataJson());
    }

    private int formatMask() {
        int mask = 0;
        for (ExportFormat format : formats) {
            // One bit per ordinal: formats at ordinals 0 and 2 give 0b101 = 5. This holds only
            // while there are at most 32 formats.
            mask |= 1 << format.ordinal();
        }
        return mask;
    }

    public static EnumSet<ExportFormat> formatsFromMask(int mask) {
        EnumSet<ExportFormat> set = EnumSet.noneOf(ExportFormat.class);
        for (ExportFormat format : ExportFormat.values()) {
            // Formats that report isAvailable() false are dropped, and an empty result falls back
            // to SCHEM, matching the other paths.
            if ((mask & (1 << format.ordinal())) != 0 && format.isAvailable()) {
                set.add(format);
            }
        }
        if (set.isEmpty()) {
            set.add(ExportFormat.SCHEM);
        }
        return set;
    }
}
