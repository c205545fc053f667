/*
 * Tests the nexus block's server-side rules on a TestHost: who counts as a nexus admin and how
 * that status reaches the client and the creative tab, then what placing, using, ticking and
 * breaking a nexus do to the world, the chunk tickets and the database rows. The last test
 * round-trips every setting through NBT and checks that older NBT holding world offsets is
 * converted to local corners on the next tick. Rows are read back by the nexus UUID through
 * host.row, and messages are compared by translation key.
 */
package dev.apter.schemnexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.apter.schemnexus.block.SchematicNexusBlock;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.client.SchemNexusClientState;
import dev.apter.schemnexus.client.screen.NexusScreen;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.registry.ModItemGroups;
import dev.apter.schemnexus.registry.ModItems;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class NexusBlockTest {
    /**
     * Builds the mod's item group from the registry with an empty feature set; the result is empty
     * while the client is not a nexus admin and starts with the nexus item once it is.
     */
    private static List<class_1799> creativeTab() {
        return class_7923.field_44687.method_10223(ModItemGroups.MAIN_KEY.method_29177())
                .buildEntries(new class_1761.class_8128(class_7699.EMPTY, false));
    }

    @Test
    void adminRightsFollowThePermissionLevel() {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_3222 helper = host.join("Helper", 2);
            assertTrue(NexusPermissions.isNexusAdmin(op));
            assertFalse(NexusPermissions.isNexusAdmin(helper));
            assertFalse(NexusPermissions.isNexusAdmin((class_3222) null));
            assertTrue(NexusPermissions.isNexusAdmin(op.method_5671()));
            assertFalse(NexusPermissions.isNexusAdmin(helper.method_5671()));
            assertTrue(NexusPermissions.isNexusAdmin(host.server.method_3739()));
            assertFalse(NexusPermissions.isNexusAdmin(host.server.method_3739().method_9206(2)));
        }
    }

    @Test
    void adminStatusIsSentOnJoinAndAgainFortyTicksLater() {
        try (TestHost host = new TestHost()) {
            host.join("Guest", 0);
            // After a level 0 join the client state and the creative tab both show no admin
            // rights.
            assertFalse(SchemNexusClientState.isNexusAdmin());
            assertTrue(creativeTab().isEmpty());

            class_3222 op = host.join("Op", 4);
            assertTrue(SchemNexusClientState.isNexusAdmin());
            assertEquals(ModItems.SCHEMATIC_NEXUS, creativeTab().get(0).method_7909());

            // The op list changes; the resend 40 ticks after the join carries the new status.
            host.server.setPermissionLevel(op.method_5667(), 0);
            // After 38 ticks the old status still stands and the next tick brings the new one, so
            // a resend one tick earlier or later would fail one of the two assertions.
            host.tick(38);
            assertTrue(SchemNexusClientState.isNexusAdmin());
            host.tick(1);
            assertFalse(SchemNexusClientState.isNexusAdmin());
        }
    }

    @Test
    void placingTicketsTheChunkOnceAndWritesARowPerNexus() throws Exception {
        try (TestHost host = new TestHost()) {
            class_3222 guest = host.join("Guest", 0);
            host.place(guest, 3, 64, 3, 0f);
            // The refused spot keeps the state field_10124 and the guest receives no_permission.
            assertEquals(class_2246.field_10124, host.world.method_8320(new class_2338(3, 64, 3)).method_26204());
            assertEquals("message.schemnexus.no_permission", TestHost.key(guest.messages.get(0)));

            class_3222 op = host.join("Op", 4);
            // Looking north (yaw 180), the nexus faces south, back toward the player.
            class_2338 a = host.place(op, 1, 64, 1, 180f);
            // Yaw 0 and yaw 90 give the other two facings checked below.
            class_2338 b = host.place(op, 5, 64, 5, 0f);
            class_2338 c = host.place(op, 40, 64, 40, 90f);
            assertEquals(class_2350.field_11035, host.world.method_8320(a).method_11654(SchematicNexusBlock.field_11177));
            assertEquals(class_2350.field_11043, host.world.method_8320(b).method_11654(SchematicNexusBlock.field_11177));
            assertEquals(class_2350.field_11034, host.world.method_8320(c).method_11654(SchematicNexusBlock.field_11177));
            // A freshly placed nexus is not ACTIVE until configured.
            assertFalse(host.world.method_8320(a).method_11654(SchematicNexusBlock.ACTIVE));
            // a (1,64,1) and b (5,64,5) share chunk (0,0) while c (40,64,40) lies in chunk (2,2),
            // so tickets are kept per chunk, not per nexus.
            assertEquals(2, host.world.method_14178().tickets.size());
            assertEquals("schemnexus:anchor", host.world.method_14178().tickets.get(0).type().toString());
            for (class_2338 pos : List.of(a, b, c)) {
                // Each nexus gets its own row, stored with its x and removed = 0.
                Map<String, Object> row = host.row(host.nexus(pos).getNexusUuid());
                assertEquals(pos.method_10263(), row.get("x"));
                assertEquals(0, row.get("removed"));
            }
        }
    }

    @Test
    void usingOpensTheScreenForAdminsOnly() {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = host.place(op, 0, 64, -2, 180f);
            class_3222 guest = host.join("Guest", 0);
            host.use(guest, pos);
            assertNull(TestHost.CLIENT.field_1755);
            assertEquals("message.schemnexus.no_permission", TestHost.key(guest.messages.get(0)));

            // The client is switched to the op before the op uses the block, so the screen opens
            // on that client.
            TestHost.CLIENT.connect(op);
            host.use(op, pos);
            assertInstanceOf(NexusScreen.class, TestHost.CLIENT.field_1755);
            assertTrue(SchemNexusClientState.isNexusAdmin());
        }
    }

    @Test
    void breakingNeedsAdminReleasesTheLastTicketAndTombstonesRows() throws Exception {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 a = host.place(op, 1, 64, 1, 0f);
            class_2338 b = host.place(op, 2, 64, 2, 0f);
            SchematicNexusBlockEntity nexusA = host.nexus(a);
            SchematicNexusBlockEntity nexusB = host.nexus(b);

            class_3222 guest = host.join("Guest", 0);
            // The guest's break returns false and the block stays in place.
            assertFalse(guest.field_13974.method_14266(a));
            assertInstanceOf(SchematicNexusBlock.class, host.world.method_8320(a).method_26204());

            assertTrue(op.field_13974.method_14266(a));
            assertTrue(nexusA.method_11015());
            // b still stands in the same chunk, so breaking a keeps the ticket; breaking b, the
            // last one there, releases it.
            assertEquals(1, host.world.method_14178().tickets.size());
            assertTrue(op.field_13974.method_14266(b));
            assertEquals(0, host.world.method_14178().tickets.size());
            for (SchematicNexusBlockEntity nexus : List.of(nexusA, nexusB)) {
                // Broken nexuses keep their rows, marked removed = 1 and active = 0.
                Map<String, Object> row = host.row(nexus.getNexusUuid());
                assertEquals(1, row.get("removed"));
                assertEquals(0, row.get("active"));
            }
        }
    }

    @Test
    void tickingRetriesTheRowAndSetsActive() throws Exception {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = host.place(op, 0, 64, 0, 180f);
            SchematicNexusBlockEntity nexus = host.nexus(pos);
            // The database is closed before the settings change, so the row write on the next
            // ticks fails.
            NexusDatabase.closeQuietly();
            nexus.applyDraft(new class_2382(1, 0, 1), new class_2382(2, 2, 3), new class_2382(1, 0, 1), "retry", 0, 1,
                    EnumSet.of(ExportFormat.SCHEM), List.of(), true);
            nexus.markConfiguredDone(true);
            host.tick(2);
            // The block turns ACTIVE even though the write failed, while the row still shows
            // configured = 0.
            assertTrue(host.world.method_8320(pos).method_11654(SchematicNexusBlock.ACTIVE));
            assertEquals(0, host.row(nexus.getNexusUuid()).get("configured"));

            NexusDatabase.open(host.server);
            // One tick after the database reopens, the pending row is written with the new name
            // and active = 1.
            host.tick(1);
            assertEquals("retry", host.row(nexus.getNexusUuid()).get("base_name"));
            assertEquals(1, host.row(nexus.getNexusUuid()).get("active"));
        }
    }

    @Test
    void nbtKeepsEverySettingAndOldNbtIsConvertedOnTheNextTick() {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = host.place(op, 0, 64, 0, 180f);
            SchematicNexusBlockEntity nexus = host.nexus(pos);
            // A tick first lets the freshly placed entity settle before its settings change.
            host.tick(1);
            nexus.applyDraft(new class_2382(-2, 0, 1), new class_2382(2, 3, 5), new class_2382(0, 1, 2), "keep", 3, 4,
                    EnumSet.of(ExportFormat.SCHEM), List.of(Map.entry("author", "me")), true);
            nexus.markConfiguredDone(false);
            nexus.setRemovedFlag(true);
            // Reloading swaps in a new entity read from the saved NBT, which must be the one the
            // world now holds.
            SchematicNexusBlockEntity loaded = (SchematicNexusBlockEntity) host.world.reloadBlockEntity(pos);
            assertSame(loaded, host.world.method_8321(pos));
            assertEquals(nexus.getNexusUuid(), loaded.getNexusUuid());
            assertEquals(List.of(new class_2382(-2, 0, 1), new class_2382(2, 3, 5), new class_2382(0, 1, 2)),
                    List.of(loaded.getCornerA(), loaded.getCornerB(), loaded.getAnchor()));
            // Every setting, the metadata entry included as JSON, survives the reload.
            assertEquals("keep 3 4 [SCHEM] {\"author\":\"me\"} true false", loaded.getBaseName() + " " + loaded.getGapBlocks()
                    + " " + loaded.getStackCount() + " " + loaded.getFormats() + " " + loaded.getMetadataJson() + " "
                    + loaded.isConfigured() + " " + loaded.isExportEnabled());

            // Old NBT: world offsets of a south-facing nexus, no CornerLocal flag, no anchor.
            class_2487 old = new class_2487();
            class_2487 a = new class_2487();
            a.method_10569("x", -2);
            a.method_10569("y", 0);
            a.method_10569("z", -1);
            class_2487 b = new class_2487();
            b.method_10569("x", 2);
            b.method_10569("y", 3);
            b.method_10569("z", -5);
            old.method_10566("CornerA", a);
            old.method_10566("CornerB", b);
            // Loads the old compound into the existing entity; the conversion only shows after the
            // next tick.
            loaded.method_11014(old);
            host.tick(1);
            // World z -1 and -5 of a south-facing nexus become local z 1 and 5; the missing anchor
            // becomes (0,0,3), the middle of x -2..2 and z 1..5 at y 0.
            assertEquals(List.of(new class_2382(-2, 0, 1), new class_2382(2, 3, 5), new class_2382(0, 0, 3)),
                    List.of(loaded.getCornerA(), loaded.getCornerB(), loaded.getAnchor()));
        }
    }
}
