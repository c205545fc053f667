/*
 * Tests the mod's startup paths under TestHost: what the entrypoints register and write, that
 * starting a server opens the save's database and closing the host releases it, and that a preview
 * the server sends is drawn on the client for a limited number of ticks. They also check how the
 * config loader repairs bad fields and keeps good ones, that an old database table is migrated
 * once, and which mod integrations report as loaded. The database handle and the config are
 * static, so later tests see this state. Each server-side test therefore closes its host, and the
 * config test restores the file.
 */
package dev.apter.schemnexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.apter.schemnexus.compat.ModCompat;
import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.network.NexusNetworking;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class StartTest {
    private static final class_2960 NEXUS_ID = new class_2960("schemnexus", "schematic_nexus");

    @Test
    void serverStartRegistersOpensTheDatabaseAndStopClosesIt() {
        // Reading TestHost.CLIENT first forces TestHost's static initializer, which runs the main
        // and client entrypoints, so the registry lookups and the config file check below see an
        // initialized mod.
        assertNotNull(TestHost.CLIENT);
        assertNotNull(class_7923.field_41175.method_10223(NEXUS_ID));
        assertNotNull(class_7923.field_41178.method_10223(NEXUS_ID));
        assertNotNull(class_7923.field_41181.method_10223(NEXUS_ID));
        assertNotNull(class_7923.field_41187.method_10223(new class_2960("schemnexus", "nexus")));
        assertNotNull(class_7923.field_44687.method_10223(new class_2960("schemnexus", "main")));
        assertTrue(Files.isRegularFile(FabricLoader.getInstance().getConfigDir().resolve("schemnexus.json")));

        // Constructing the host starts a server, and that start must open the database and create
        // its file under the save directory; after close, get() must return null again.
        TestHost host = new TestHost();
        assertNotNull(NexusDatabase.get());
        assertTrue(Files.isRegularFile(host.server.method_27050(class_5218.field_24188).resolve("schemnexus/schemnexus.db")));
        host.close();
        assertNull(NexusDatabase.get());
    }

    @Test
    void clientStartShowsAPreviewThatTheServerSendsForItsTicks() {
        // try-with-resources stops the server even when an assertion fails, so a later test does
        // not find this server's database still open.
        try (TestHost host = new TestHost()) {
            class_3222 player = host.join("Viewer", 0);
            class_2540 buf = PacketByteBufs.create();
            buf.method_10814("minecraft:overworld");
            buf.method_10804(3);
            buf.method_10804(1);
            for (double d : new double[] {0, 0, 0, 1, 2, 3}) {
                buf.writeDouble(d);
            }
            buf.method_10804(0);
            ServerPlayNetworking.send(player, NexusNetworking.NEXUS_PREVIEW, buf);
            // The preview is checked after one tick, when 24 line vertices are drawn, and again
            // two ticks later, when none are, so it stays visible for between one and three ticks
            // after it arrives.
            host.tick(1);
            assertEquals(24, TestHost.render().size());
            host.tick(2);
            assertEquals(0, TestHost.render().size());
        }
    }

    @Test
    void configRepairsBadFieldsKeepsGoodOnesAndResolvesRoots() throws Exception {
        // The test overwrites the shared config file, and in finally it deletes the file and
        // reloads, so tests that run after it get the loader's defaults rather than these values.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("schemnexus.json");
        try {
            // A blank cron, a zero batch size and a negative chunks-per-tick value are each
            // invalid, and each must fall back to its own default ("* * * * *", 50, 64) while
            // load() still succeeds.
            Files.writeString(file, "{\"exportCron\":\" \",\"exportBatchSize\":0,\"exportChunksPerTick\":-1}");
            SchemNexusConfig.load();
            SchemNexusConfig c = SchemNexusConfig.get();
            assertEquals("* * * * *", c.exportCron);
            assertEquals(50, c.exportBatchSize);
            assertEquals(64, c.exportChunksPerTick);
            Path gameDir = FabricLoader.getInstance().getGameDir();
            // With no exportRoots entry, a format's root falls under gameDir/schemnexus-exports:
            // here SCHEM maps to .../schem, and below BP maps to .../bp.
            assertEquals(gameDir.resolve("schemnexus-exports/schem"), c.resolveExportRoot(ExportFormat.SCHEM));

            Path absolute = gameDir.resolve("elsewhere").toAbsolutePath();
            // Backslashes in the absolute path are doubled because they must be escaped inside a
            // JSON string; on a path without backslashes the replace changes nothing.
            Files.writeString(file, "{\"exportCron\":\"0 * * * *\",\"exportBatchSize\":5,\"exportChunksPerTick\":2,"
                    + "\"exportRoots\":{\"SCHEM\":\"" + absolute.toString().replace("\\", "\\\\") + "\"}}");
            SchemNexusConfig.load();
            c = SchemNexusConfig.get();
            assertEquals("0 * * * *", c.exportCron);
            assertEquals(5, c.exportBatchSize);
            assertEquals(2, c.exportChunksPerTick);
            // An absolute root is used exactly as given, and overriding SCHEM alone leaves BP on
            // its default root.
            assertEquals(absolute, c.resolveExportRoot(ExportFormat.SCHEM));
            assertEquals(gameDir.resolve("schemnexus-exports/bp"), c.resolveExportRoot(ExportFormat.BP));

            // A truncated file is not valid JSON, so load() falls back to defaults entirely: the
            // valid "0 * * * *" written before the cut is not kept.
            Files.writeString(file, "{\"exportCron\": \"0 * * * *\",");
            SchemNexusConfig.load();
            assertEquals("* * * * *", SchemNexusConfig.get().exportCron);
        } finally {
            Files.delete(file);
            SchemNexusConfig.load();
        }
    }

    @Test
    void anOldDatabaseIsMigratedOnceOnOpen() throws Exception {
        // The save directory is prepared before any server uses it, so the host opens a database
        // that already holds the old table without the newer columns.
        Path saveDir = TestHost.newSaveDir();
        Path db = saveDir.resolve("schemnexus/schemnexus.db");
        Files.createDirectories(db.getParent());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE nexuses (uuid TEXT PRIMARY KEY NOT NULL, dimension TEXT NOT NULL, x INTEGER NOT NULL,"
                    + " y INTEGER NOT NULL, z INTEGER NOT NULL, facing TEXT NOT NULL, ax INTEGER NOT NULL, ay INTEGER NOT NULL,"
                    + " az INTEGER NOT NULL, bx INTEGER NOT NULL, by INTEGER NOT NULL, bz INTEGER NOT NULL,"
                    + " base_name TEXT NOT NULL, gap INTEGER NOT NULL, stack_count INTEGER NOT NULL,"
                    + " formats_json TEXT NOT NULL, metadata_json TEXT NOT NULL, active INTEGER NOT NULL,"
                    + " removed INTEGER NOT NULL, configured INTEGER NOT NULL, updated_at INTEGER NOT NULL)");
            // World-space corners of a south-facing nexus at the origin: x -2..2, y 0..3, z -1..-5.
            st.execute("INSERT INTO nexuses VALUES ('00000000-0000-0000-0000-000000000001', 'minecraft:overworld', 0, 64, 0, 'south', -2, 0, -1, 2, 3, -5,"
                    + " 'old', 0, 1, '[\"SCHEM\"]', '{}', 1, 0, 1, 0)");
            // Row 2 differs from row 1 only in its active and removed flags (0 and 1 instead of 1
            // and 0).
            st.execute("INSERT INTO nexuses VALUES ('00000000-0000-0000-0000-000000000002', 'minecraft:overworld', 0, 64, 0, 'south', -2, 0, -1, 2, 3, -5,"
                    + " 'old', 0, 1, '[\"SCHEM\"]', '{}', 0, 1, 1, 0)");
        }
        // Opening twice shows the migration is applied once: after the second open the same values
        // must hold, so corners that are already local are not transformed again.
        for (int open = 0; open < 2; open++) {
            new TestHost(saveDir).close();
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement st = c.createStatement()) {
                ResultSet rs = st.executeQuery("SELECT * FROM nexuses WHERE uuid='00000000-0000-0000-0000-000000000001'");
                assertTrue(rs.next());
                // Row 1's world z values -1 and -5 come back as 1 and 5, with x and y unchanged
                // and corners_local set to 1; the expected chunk bounds are -1..0 in x and -1..0
                // in z.
                assertEquals("-2,0,1,2,3,5,1", rs.getInt("ax") + "," + rs.getInt("ay") + "," + rs.getInt("az") + ","
                        + rs.getInt("bx") + "," + rs.getInt("by") + "," + rs.getInt("bz") + "," + rs.getInt("corners_local"));
                assertEquals("0,0,3", rs.getInt("arx") + "," + rs.getInt("aru") + "," + rs.getInt("arb"));
                assertEquals("-1,0,-1,0", rs.getInt("min_cx") + "," + rs.getInt("max_cx") + "," + rs.getInt("min_cz") + ","
                        + rs.getInt("max_cz"));
                // Because only its flags differ, row 2 gets no chunk bounds: min_cx stays NULL.
                rs = st.executeQuery("SELECT min_cx FROM nexuses WHERE uuid='00000000-0000-0000-0000-000000000002'");
                rs.next();
                assertNull(rs.getObject(1));
                // user_version 3 after both opens shows the schema version is recorded and is not
                // bumped again by the second open.
                assertEquals(3, st.executeQuery("PRAGMA user_version").getInt(1));
            }
        }
    }

    @Test
    void modCompatFollowsTheModsOnTheClassPath() {
        // src/test/resources holds a fabric.mod.json with the id litematica, and none says axiom.
        assertTrue(ModCompat.isLitematicaLoaded());
        assertFalse(ModCompat.isAxiomLoaded());
    }
}
