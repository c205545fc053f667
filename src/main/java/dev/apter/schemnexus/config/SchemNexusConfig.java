/*
 * Holds the mod's settings as one shared instance that is read from and written to schemnexus.json
 * in the Fabric config directory as pretty-printed JSON. load replaces the instance, filling a
 * blank cron, an empty root map or non-positive counts with defaults, and writes a default file
 * when none exists; save writes whatever instance is current. The export scheduler and batch
 * loader read the cron string, batch size and chunk budget through get(), and resolveExportRoot
 * turns a format into an output directory.
 */
package dev.apter.schemnexus.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.export.ExportFormat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class SchemNexusConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("schemnexus.json");

    public String exportCron = "* * * * *";
    public int exportBatchSize = 50;
    public int exportChunksPerTick = 64;
    public Map<String, String> exportRoots = new HashMap<>();

    /**
     * Starts as the defaults so get() never returns null, even before load runs.
     */
    private static SchemNexusConfig instance = defaults();

    private static SchemNexusConfig defaults() {
        SchemNexusConfig c = new SchemNexusConfig();
        c.exportRoots.put("SCHEM", "schemnexus-exports/schem");
        c.exportRoots.put("LITEMATIC", "schemnexus-exports/litematic");
        c.exportRoots.put("BP", "schemnexus-exports/bp");
        return c;
    }

    public static void load() {
        try {
            if (Files.isRegularFile(PATH)) {
                String json = Files.readString(PATH, StandardCharsets.UTF_8);
                // Gson yields null for an empty file, in which case the previous instance is kept.
                SchemNexusConfig read = GSON.fromJson(json, SchemNexusConfig.class);
                if (read != null) {
                    if (read.exportCron == null || read.exportCron.isBlank()) {
                        read.exportCron = defaults().exportCron;
                    }
                    // A map that names only some formats is kept as is; resolveExportRoot supplies
                    // the default for each missing key.
                    if (read.exportRoots == null || read.exportRoots.isEmpty()) {
                        read.exportRoots = defaults().exportRoots;
                    }
                    if (read.exportBatchSize <= 0) read.exportBatchSize = defaults().exportBatchSize;
                    if (read.exportChunksPerTick <= 0) read.exportChunksPerTick = defaults().exportChunksPerTick;
                    instance = read;
                }
            } else {
                instance = defaults();
                save();
            }
        } catch (IOException | JsonParseException e) {
            SchemNexus.LOGGER.error("Failed to load schemnexus.json", e);
            instance = defaults();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SchemNexus.LOGGER.error("Failed to save schemnexus.json", e);
        }
    }

    public static SchemNexusConfig get() {
        return instance;
    }

    public Path resolveExportRoot(ExportFormat format) {
        String key = format.name();
        // Keys are enum constant names such as SCHEM; a relative value like
        // schemnexus-exports/schem ends up under the game directory.
        String rel = exportRoots.getOrDefault(key, defaults().exportRoots.get(key));
        Path p = Path.of(rel);
        if (p.isAbsolute()) {
            return p;
        }
        return FabricLoader.getInstance().getGameDir().resolve(p);
    }
}
