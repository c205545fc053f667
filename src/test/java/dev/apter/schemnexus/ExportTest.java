/*
 * Tests the export path end to end on a TestHost. Export now is driven through the real screen,
 * and the Sponge schematic it writes is read back tag by tag and checked block by block against
 * the world. A scheduled pass is started by setting the scheduler's private due time through
 * reflection instead of waiting for the clock, and the cron parse is checked by the wait it
 * leaves. Anchor tickets are checked across a restart. Tests that change SchemNexusConfig reload
 * it in finally, so later tests see the saved settings again.
 */
package dev.apter.schemnexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.export.ExportBatchLoader;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.export.ExportScheduler;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_3215;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ExportTest {
    /**
     * Resolved once when the class loads; later changes to the config in a test do not move this
     * directory.
     */
    private static final Path SCHEM = SchemNexusConfig.get().resolveExportRoot(ExportFormat.SCHEM);

    /** Reads a gzip NBT file as any NBT reader does: compounds as maps, lists as lists. */
    private static Map<String, Object> readNbt(Path file) throws IOException {
        // The root must be tag type 10, the type readTag reads as a map, and must be named
        // Schematic; any other header fails here before the body is parsed.
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            assertEquals(10, in.readByte());
            assertEquals("Schematic", in.readUTF());
            @SuppressWarnings("unchecked")
            Map<String, Object> root = (Map<String, Object>) readTag(in, 10);
            return root;
        }
    }

    /**
     * Handles only the tag types this test meets and throws IOException naming any other type, so
     * an unexpected tag fails the test instead of being misread; the Java type returned decides
     * the assertions, e.g. Width comes back through case 2 as a Short, hence (short) 5 below.
     */
    private static Object readTag(DataInputStream in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 7: byte[] bytes = new byte[in.readInt()]; in.readFully(bytes); return bytes;
            case 8: return in.readUTF();
            case 9: {
                // A list stores one element type, then an int count; a count of zero or less
                // leaves the list empty because the loop runs only while n > 0.
                int elementType = in.readByte();
                List<Object> list = new ArrayList<>();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(readTag(in, elementType));
                }
                return list;
            }
            case 10: {
                Map<String, Object> map = new LinkedHashMap<>();
                // Named entries follow until a type byte of 0 ends the compound; LinkedHashMap
                // keeps the file's order.
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    map.put(in.readUTF(), readTag(in, t));
                }
                return map;
            }
            case 11: int[] ints = new int[in.readInt()]; for (int i = 0; i < ints.length; i++) ints[i] = in.readInt(); return ints;
            default: throw new IOException("tag type " + type);
        }
    }

    /** The scheduler's next due time, which tests set rather than wait for the wall-clock minute. */
    private static Field nextDueField() throws ReflectiveOperationException {
        // The field is static, so callers pass null as the receiver to getLong and setLong.
        Field f = ExportScheduler.class.getDeclaredField("nextDueEpochMs");
        f.setAccessible(true);
        return f;
    }

    /** A nexus at pos facing south whose box spans the given local corners. */
    private static SchematicNexusBlockEntity configure(TestHost host, class_2338 pos, String name, class_2382 a,
            class_2382 b, int gap, int stack, boolean configured, boolean exportOn) {
        SchematicNexusBlockEntity nexus = host.nexus(pos);
        // The third vector is the paste anchor; every nexus made here exports SCHEM only and
        // carries no metadata.
        nexus.applyDraft(a, b, new class_2382(0, 0, 1), name, gap, stack, EnumSet.of(ExportFormat.SCHEM), List.of(), exportOn);
        // Left unconfigured, the nexus stays a draft; the scheduled test relies on this for the
        // draft nexus, which must not be exported.
        if (configured) {
            nexus.markConfiguredDone(exportOn);
        }
        return nexus;
    }

    @Test
    void exportNowWritesOneSpongeSchematicPerCopyFromTheWorld() throws Exception {
        Files.deleteIfExists(SCHEM.resolve("my_house_0.schem"));
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = host.place(op, 0, 64, 0, 180f);
            for (int x = -2; x <= 2; x++) {
                for (int y = 64; y <= 67; y++) {
                    for (int z = -5; z <= -1; z++) {
                        // floorMod keeps kind in 0..2 for any coordinates; e.g. (0,64,-1) gives 0
                        // + 448 - 3 = 445 and 445 mod 3 = 1, the second state, so copy 0 holds all
                        // three states.
                        int kind = Math.floorMod(x + y * 7 + z * 3, 3);
                        host.world.method_8652(new class_2338(x, y, z), kind == 0 ? class_2246.field_10340.method_9564()
                                : kind == 1 ? class_2246.field_10033.method_9564() : class_2246.field_10124.method_9564(), 3);
                    }
                }
            }
            host.use(op, pos);
            // Corner A (-2,0,1), corner B (2,3,5), anchor (0,0,1), then name, gap 1 and stack 2;
            // the name my house! yields the files my_house_0 and my_house_1 read below.
            TestHost.fill("-2", "0", "1", "2", "3", "5", "0", "0", "1", "my house!", "1", "2");
            TestHost.click(TestHost.button("Export now"));
            // The first tick always runs, so the export queued by the click is handled before
            // isBusy can end the loop; 1000 ticks cap a stuck export.
            for (int i = 0; i < 1000 && (i == 0 || ExportBatchLoader.isBusy()); i++) {
                host.tick(1);
            }

            for (int copy = 0; copy < 2; copy++) {
                Map<String, Object> nbt = readNbt(SCHEM.resolve("my_house_" + copy + ".schem"));
                // The box spans local x -2..2, y 0..3 and z 1..5, so Width 5, Height 4 and Length
                // 5; neither block entities nor entities are written.
                assertEquals(List.of(2, 3465, (short) 5, (short) 4, (short) 5, List.of(), List.of()),
                        List.of(nbt.get("Version"), nbt.get("DataVersion"), nbt.get("Width"), nbt.get("Height"),
                                nbt.get("Length"), nbt.get("BlockEntities"), nbt.get("Entities")));
                assertEquals(List.of(0, 0, 0), List.of(((int[]) nbt.get("Offset"))[0], ((int[]) nbt.get("Offset"))[1],
                        ((int[]) nbt.get("Offset"))[2]));
                // The anchor (0,0,1) stands at world (0,64,-1), 2, 0 and 4 blocks from the box's minimum corner.
                assertEquals(Map.of("WEOffsetX", -2, "WEOffsetY", 0, "WEOffsetZ", -4), nbt.get("Metadata"));
                @SuppressWarnings("unchecked")
                Map<String, Object> palette = (Map<String, Object>) nbt.get("Palette");
                assertEquals(palette.size(), nbt.get("PaletteMax"));
                Map<Integer, String> byId = new LinkedHashMap<>();
                // Inverts the palette, which maps state text to id, so each decoded id can be
                // looked up.
                palette.forEach((state, id) -> byId.put((Integer) id, state));
                byte[] data = (byte[]) nbt.get("BlockData");
                int index = 0;
                // Each id is a varint: seven bits per byte, lowest group first, and a set top bit
                // means another byte follows; a Java byte with its top bit clear is non-negative,
                // which ends the id. E.g. id 130 is stored as 0x82 0x01.
                for (int i = 0; i < data.length; index++) {
                    int id = 0;
                    for (int shift = 0;; shift += 7) {
                        byte b = data[i++];
                        id |= (b & 0x7F) << shift;
                        if (b >= 0) {
                            break;
                        }
                    }
                    // x runs fastest, then z, then y; copy 1 stands 5 + 1 blocks further north.
                    class_2338 world = new class_2338(-2 + index % 5, 64 + index / 25, -5 - 6 * copy + index / 5 % 5);
                    // The world's state at that spot, formatted by class_2259.method_9685, must
                    // equal the palette entry for the decoded id.
                    assertEquals(class_2259.method_9685(host.world.method_8320(world)), byId.get(id), world.toString());
                }
                // 5 × 4 × 5 = 100 entries, one per block, so data must end exactly after the
                // hundredth id.
                assertEquals(100, index);
                // Copy 1 covers z -11..-7, outside the blocks set above, so it holds a single
                // state while copy 0 holds all three kinds.
                assertEquals(copy == 0 ? 3 : 1, palette.size());
            }
        }
    }

    @Test
    void aScheduledPassExportsEnabledNexusesInMortonBatchesOneChunkATick() throws Exception {
        // One nexus per batch and one chunk load per tick, so every load can be told apart by its
        // tick.
        SchemNexusConfig.get().exportBatchSize = 1;
        SchemNexusConfig.get().exportChunksPerTick = 1;
        // The draft nexus (index 3) is left unconfigured and the off nexus (index 4) has scheduled
        // export disabled; neither should be exported.
        List<String> names = List.of("east", "far", "origin", "draft", "off");
        for (String name : names) {
            Files.deleteIfExists(SCHEM.resolve(name + "0.schem"));
        }
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            // Each box runs 20 blocks either side of its nexus: four chunks, the nexus's own ticketed.
            int[] chunkX = {64, 128, 0, 200, 300};
            // Ends up holding the last nexus, off, which is queued by hand during the pass.
            SchematicNexusBlockEntity off = null;
            for (int i = 0; i < names.size(); i++) {
                class_2338 pos = host.place(op, chunkX[i] * 16 + 1, 64, 8, 180f);
                off = configure(host, pos, names.get(i), new class_2382(-20, 0, 1), new class_2382(20, 0, 3), 0, 1,
                        i != 3, i != 4);
            }
            // One tick before clearing lets placement finish, so only loads made by the pass are
            // counted.
            host.tick(1);
            class_3215 chunks = host.world.method_14178();
            chunks.loads.clear();
            // A due time of 0 is already past, so the pass starts on the next tick.
            nextDueField().setLong(null, 0);
            List<String> exported = new ArrayList<>();
            for (int i = 0; i < 1000 && (i == 0 || ExportBatchLoader.isBusy()); i++) {
                host.tick(1);
                if (ExportBatchLoader.isBusy()) {
                    // An Export now during the pass is skipped.
                    ExportBatchLoader.enqueueRow(host.server, NexusDatabase.NexusRow.fromBlockEntity(host.world, off));
                }
                for (String name : names) {
                    if (!exported.contains(name) && Files.exists(SCHEM.resolve(name + "0.schem"))) {
                        exported.add(name);
                    }
                }
            }

            // Only the configured, enabled nexuses are exported, in this order, and the
            // hand-queued off nexus is not.
            assertEquals(List.of("east", "far", "origin"), exported);
            // Three exported boxes of four chunks each are 12 chunks; each box's own chunk is
            // ticketed and not loaded, leaving 9.
            assertEquals(9, chunks.loads.size());
            for (class_3215.Load load : chunks.loads) {
                // No two loads share a tick, keeping to exportChunksPerTick = 1.
                assertEquals(1, chunks.loads.stream().filter(l -> l.tick() == load.tick()).count());
                assertFalse(chunks.tickets.stream().anyMatch(t -> t.pos().equals(load.pos())));
            }
        } finally {
            SchemNexusConfig.load();
        }
    }

    @Test
    void theCronSetsTheNextPassAndAnInvalidOneIsRetriedInAnHour() throws Exception {
        try (TestHost host = new TestHost()) {
            // An expression matching every minute must put the next pass at most 60 s ahead.
            SchemNexusConfig.get().exportCron = "* * * * *";
            ExportScheduler.onServerStarted(host.server);
            long wait = nextDueField().getLong(null) - System.currentTimeMillis();
            assertTrue(wait > 0 && wait <= 60_000, "next minute, was " + wait);
            SchemNexusConfig.get().exportCron = "every tuesday";
            ExportScheduler.onServerStarted(host.server);
            wait = nextDueField().getLong(null) - System.currentTimeMillis();
            // An unparsable expression schedules a retry one hour out; the 10 s lower margin
            // allows for time passing between the calls.
            assertTrue(wait > 3_590_000 && wait <= 3_600_000, "an hour, was " + wait);
        } finally {
            SchemNexusConfig.load();
        }
    }

    @Test
    void ticketsStandAgainAfterARestartForPlacedNexusesOnly() {
        Path saveDir = TestHost.newSaveDir();
        try (TestHost host = new TestHost(saveDir)) {
            class_3222 op = host.join("Op", 4);
            // Block x 8, z 8 lies in chunk (0,0), the only ticket expected after the restart.
            host.place(op, 8, 64, 8, 0f);
            class_2338 broken = host.place(op, 100, 64, 100, 0f);
            // Breaking the second nexus before shutdown must keep its chunk from being ticketed
            // again on load.
            op.field_13974.method_14266(broken);
        }
        // Opened without try-with-resources, so close can run before the last assertion checks
        // that it emptied the same ticket list.
        TestHost host = new TestHost(saveDir);
        List<class_3215.Ticket> tickets = host.world.method_14178().tickets;
        assertEquals(List.of(new class_1923(0, 0)), tickets.stream().map(class_3215.Ticket::pos).toList());
        host.close();
        assertTrue(tickets.isEmpty());
    }
}
