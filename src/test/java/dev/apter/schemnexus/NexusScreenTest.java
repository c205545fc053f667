/*
 * Drives the nexus screen as a player would, using TestHost's static helpers to find fields and
 * buttons, click, type and render. It checks that opening fills the form from the nexus and that
 * the layout adapts to the window size and scrolls. Check, Done and Export now are checked against
 * the nexus and its row, and the in-world preview of each copy's box and anchor for its dimension
 * and its lifetime. Bad forms, non-admin senders and a closed database must each be refused with a
 * message. Actions that reach the server are followed by host.tick before their effects are
 * asserted.
 */
package dev.apter.schemnexus;

import static dev.apter.schemnexus.TestHost.button;
import static dev.apter.schemnexus.TestHost.click;
import static dev.apter.schemnexus.TestHost.fields;
import static dev.apter.schemnexus.TestHost.fill;
import static dev.apter.schemnexus.TestHost.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.apter.schemnexus.block.SchematicNexusBlock;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.client.NexusClientNetworking;
import dev.apter.schemnexus.export.ExportBatchLoader;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class NexusScreenTest {
    /** The op places a nexus at the origin facing south, opens it and types the house's settings. */
    private static class_2338 openHouse(TestHost host, class_3222 op) {
        class_2338 pos = host.place(op, 0, 64, 0, 180f);
        host.use(op, pos);
        // Corner A (-2,0,1), corner B (2,3,5), anchor (0,0,1), base name, gap 1 and stack 2; the
        // metadata field is left as opened.
        fill("-2", "0", "1", "2", "3", "5", "0", "0", "1", "house", "1", "2");
        return pos;
    }

    private static List<Integer> widgetYs() {
        List<Integer> ys = new ArrayList<>();
        for (class_364 child : screen().method_25396()) {
            // The cast fails with ClassCastException if any child of the screen is not a
            // class_339.
            ys.add(((class_339) child).method_46427());
        }
        return ys;
    }

    /** How far every widget moved from the given positions; fails unless all moved alike. */
    private static int scrolledBy(List<Integer> before) {
        Set<Integer> moves = new TreeSet<>();
        List<Integer> now = widgetYs();
        for (int i = 0; i < now.size(); i++) {
            // Positive when a widget moved up, i.e. the content scrolled down; the set collects
            // each distinct move.
            moves.add(before.get(i) - now.get(i));
        }
        assertEquals(1, moves.size());
        return moves.iterator().next();
    }

    @Test
    void openingFillsEveryFieldFromTheNexus() {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = host.place(op, 0, 64, 0, 180f);
            host.nexus(pos).applyDraft(new class_2382(-2, 0, 1), new class_2382(2, 3, 5), new class_2382(0, 0, 1), "house",
                    1, 2, EnumSet.of(ExportFormat.SCHEM), List.of(Map.entry("k", "v".repeat(300))), true);
            host.use(op, pos);
            List<String> texts = new ArrayList<>();
            for (class_342 field : fields()) {
                texts.add(field.method_1882());
            }
            assertEquals(List.of("-2", "0", "1", "2", "3", "5", "0", "0", "1", "house", "1", "2", "{\"k\":\"" + "v".repeat(300) + "\"}"), texts);
            // Finding these labels checks that the toggles show the stored format and
            // scheduled-export settings.
            button("schem: ON");
            button("Scheduled export: ON");
            class_332 context = new class_332();
            screen().method_25394(context, 0, 0, 0f);
            assertTrue(context.texts.containsAll(List.of("Corner A", "Corner B", "Paste anchor", "Right", "Up", "Back",
                    "Base name", "Gap", "Stack", "Formats", "Metadata (JSON)")), context.texts.toString());
        }
    }

    @Test
    void cornersShareARowWhenWideAndTheSmallScreenScrolls() {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = host.place(op, 0, 64, 0, 180f);
            host.use(op, pos);
            List<class_342> wide = fields();
            // At the client's starting size, fields 0 and 2 share a row, with field 2 to the
            // right.
            assertEquals(wide.get(0).method_46427(), wide.get(2).method_46427());
            assertTrue(wide.get(2).method_46426() > wide.get(0).method_46426());

            TestHost.CLIENT.method_22683().setFramebufferSize(900, 600);
            host.use(op, pos);
            class_342 ar = fields().get(0);
            // At 900 × 600 the reopened screen stacks field 1 below field 0.
            assertTrue(fields().get(1).method_46427() > ar.method_46427());
            List<Integer> top = widgetYs();
            double x = ar.method_46426() + 1;
            screen().method_25401(x, 100, -1);
            int step = scrolledBy(top);
            assertTrue(step > 0);
            // 100 further steps reach the end, which must exceed one step, and scrolling back then
            // stops at the top.
            for (int i = 0; i < 100; i++) {
                screen().method_25401(x, 100, -1);
            }
            int max = scrolledBy(top);
            assertTrue(max > step);
            screen().method_25401(x, 100, 1);
            assertEquals(max - step, scrolledBy(top));
            for (int i = 0; i < 100; i++) {
                screen().method_25401(x, 100, 1);
            }
            assertEquals(0, scrolledBy(top));

            // The scrollbar stands 20 pixels right of the fields at GUI scale 3.
            double bar = ar.method_46426() + ar.method_25368() + 21;
            // A press on the track below the thumb pages down by part of the range.
            screen().method_25402(bar, 185, 0);
            screen().method_25406(bar, 185, 0);
            int paged = scrolledBy(top);
            assertTrue(paged > 0 && paged < max);
            screen().method_25402(bar, 10, 0);
            screen().method_25406(bar, 10, 0);
            assertEquals(0, scrolledBy(top));
            screen().method_25402(bar, 12, 0);
            // Dragging the thumb from y 12 down by 388 pixels reaches the maximum scroll.
            screen().method_25403(bar, 400, 0, 0, 388);
            screen().method_25406(bar, 400, 0);
            assertEquals(max, scrolledBy(top));

            screen().method_25404(69, 0, 0);
            // The screen stays open after key code 69 is sent.
            assertTrue(TestHost.CLIENT.field_1755 != null);
        }
    }

    @Test
    void checkSavesClosesAndPreviewsBoxesAndAnchors() throws Exception {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = openHouse(host, op);
            click(button("Check"));
            host.tick(1);
            // Check saves and closes the screen on the next tick.
            assertNull(TestHost.CLIENT.field_1755);
            assertEquals("house", host.row(host.nexus(pos).getNexusUuid()).get("base_name"));

            List<class_287.Vertex> vertices = TestHost.render();
            // Two copies each draw a box and an anchor cube, four boxes of 24 vertices.
            assertEquals(4 * 24, vertices.size());
            Set<String> green = new TreeSet<>();
            Set<String> blue = new TreeSet<>();
            for (class_287.Vertex v : vertices) {
                String corner = (int) v.x() + "," + (int) v.y() + "," + (int) v.z();
                (v.blue() == 255 ? blue : green).add(corner);
                assertEquals(v.blue() == 255 ? List.of(63, 114) : List.of(51, 229), List.of(v.red(), v.green()));
            }
            // Copy 0 spans x -2..2, y 64..67, z -5..-1; copy 1 is 5 + 1 blocks further north.
            assertTrue(green.containsAll(Set.of("-2,64,-5", "3,68,0", "-2,64,-11", "3,68,-6")), green.toString());
            assertEquals(16, green.size());
            // Anchor (0,0,1) lies at world (0,64,-1) and is drawn as a one-block cube up to
            // (1,65,0); copy 1's anchor is 6 blocks further north.
            assertTrue(blue.containsAll(Set.of("0,64,-1", "1,65,0", "0,64,-7", "1,65,-6")), blue.toString());

            TestHost.CLIENT.field_1687 = new class_638(class_5321.method_29179(class_7924.field_41223,
                    new class_2960("minecraft", "the_nether")));
            // Nothing is drawn while the client is in another dimension.
            assertEquals(0, TestHost.render().size());
            TestHost.CLIENT.field_1687 = new class_638(class_1937.field_25179);
            host.tick(398);
            // The preview still shows 399 ticks after Check and is gone on the 400th.
            assertEquals(96, TestHost.render().size());
            host.tick(1);
            assertEquals(0, TestHost.render().size());
        }
    }

    @Test
    void doneConfiguresWithTheToggleAndAConfiguredToggleSavesAtOnce() throws Exception {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = openHouse(host, op);
            SchematicNexusBlockEntity nexus = host.nexus(pos);
            // The nexus is not yet configured, so the toggle changes only the form and nothing is
            // saved.
            click(button("Scheduled export: OFF"));
            host.tick(1);
            assertFalse(nexus.isExportEnabled());
            click(button("Done"));
            host.tick(1);
            assertNull(TestHost.CLIENT.field_1755);
            // Done saves the form with scheduled export enabled and marks the nexus configured,
            // ACTIVE and active in its row.
            assertTrue(nexus.isConfigured() && nexus.isExportEnabled());
            assertTrue(host.world.method_8320(pos).method_11654(SchematicNexusBlock.ACTIVE));
            assertEquals(1, host.row(nexus.getNexusUuid()).get("active"));

            host.use(op, pos);
            // Once configured, the toggle alone saves at once, clears ACTIVE and leaves the screen
            // open.
            click(button("Scheduled export: ON"));
            host.tick(1);
            assertFalse(host.world.method_8320(pos).method_11654(SchematicNexusBlock.ACTIVE));
            assertEquals(0, host.row(nexus.getNexusUuid()).get("active"));
            assertSame(screen(), TestHost.CLIENT.field_1755);
        }
    }

    @Test
    void exportNowSavesConfiguresAndQueuesAnExport() throws Exception {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = openHouse(host, op);
            click(button("Export now"));
            host.tick(1);
            // Export now also saves and configures the nexus, and the export is queued by the next
            // tick.
            assertTrue(host.nexus(pos).isConfigured());
            assertEquals(1, host.row(host.nexus(pos).getNexusUuid()).get("configured"));
            assertTrue(ExportBatchLoader.isBusy());
        }
    }

    @Test
    void badSettingsStrangersAndFailedSavesAreRefused() {
        try (TestHost host = new TestHost()) {
            class_3222 op = host.join("Op", 4);
            class_2338 pos = openHouse(host, op);
            SchematicNexusBlockEntity nexus = host.nexus(pos);
            // Field 9 is the base name; a blank name must be refused.
            TestHost.type(fields().get(9), "  ");
            click(button("Check"));
            host.tick(1);
            // Each direct send differs from the form accepted below ("x", 0, 1, 1) in one number:
            // 1 lowered to 0 here, 0 lowered to -1 next.
            NexusClientNetworking.sendForm(pos, (byte) 1, null, class_2350.field_11035, class_2382.field_11176,
                    class_2382.field_11176, class_2382.field_11176, "x", 0, 0, 1, false, true, "{}");
            NexusClientNetworking.sendForm(pos, (byte) 1, null, class_2350.field_11035, class_2382.field_11176,
                    class_2382.field_11176, class_2382.field_11176, "x", -1, 1, 1, false, true, "{}");
            host.tick(1);
            assertEquals(List.of("message.schemnexus.invalid_settings", "message.schemnexus.invalid_settings",
                    "message.schemnexus.invalid_settings"), op.messages.stream().map(TestHost::key).toList());
            assertEquals("", nexus.getBaseName());
            // After three refusals the nexus keeps its empty name and stays unconfigured.
            assertFalse(nexus.isConfigured());

            class_3222 guest = host.join("Guest", 0);
            // The client now sends as the last player to join, the guest, so the form is refused
            // for permission.
            NexusClientNetworking.sendForm(pos, (byte) 1, null, class_2350.field_11035, class_2382.field_11176,
                    class_2382.field_11176, class_2382.field_11176, "x", 0, 1, 1, false, true, "{}");
            host.tick(1);
            assertEquals("message.schemnexus.no_permission", TestHost.key(guest.messages.get(0)));
            assertFalse(nexus.isConfigured());

            TestHost.CLIENT.connect(op);
            NexusDatabase.closeQuietly();
            // With the database closed the save fails and the op gets persist_failed as the fourth
            // message, after the three refusals.
            NexusClientNetworking.sendForm(pos, (byte) 0, null, class_2350.field_11035, class_2382.field_11176,
                    class_2382.field_11176, class_2382.field_11176, "x", 0, 1, 1, false, true, "{}");
            host.tick(1);
            assertEquals("message.schemnexus.persist_failed", TestHost.key(op.messages.get(3)));
        }
    }
}
