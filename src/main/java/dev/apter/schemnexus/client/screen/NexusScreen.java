/*
 * Builds and runs a scrollable settings panel for a nexus: method_25426 lays out coordinate, name,
 * spacing, format, metadata, export and action controls top to bottom with a running row cursor,
 * then fills them from the handler's stored values. Overlay text (hint, section headers, axis and
 * field labels) is not stored but recomputed every frame from the widgets' current Y positions, so
 * it follows them when they scroll. Scrolling records each widget's base Y once after layout and
 * shifts every recorded widget by scrollY; wheel, track clicks and thumb drags only change scrollY
 * and reapply it. The three action buttons read the whole form and send it through
 * NexusClientNetworking, while the export toggle can also send on its own.
 */
package dev.apter.schemnexus.client.screen;

import dev.apter.schemnexus.client.NexusClientNetworking;
import dev.apter.schemnexus.client.NexusPreviewState;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.network.NexusNetworking;
import dev.apter.schemnexus.screen.NexusScreenHandler;

import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_2382;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5481;

/**
 * Nexus configuration screen: corners, paste anchor and export settings in a vertically
 * scrollable panel.
 */
public class NexusScreen extends class_465<NexusScreenHandler> {

    /**
     * Unscaled gap between a label's text band and the field below it; it is added in
     * fieldRowStride, sectionHeaderBand and labelAboveField and subtracted again when labels are
     * drawn, so layout and drawing must stay in step.
     */
    private static final int LABEL_CLEARANCE = 4;
    private static final int TITLE_COLOR = 0xffe0e0e0;
    private static final int LABEL_COLOR = 0xffc8c8c8;
    private static final int HINT_COLOR = 0xff8a8a8a;

    /**
     * contentLeft is the left edge of all widgets and overlay text, the panel's left plus
     * padXScaled; innerW is the usable width after both paddings and the scrollbar reserve,
     * floored at 48.
     */
    private int contentLeft;
    private int innerW;

    /**
     * Scaled layout metrics, set at the start of method_25426; compactCornerLayout puts each
     * corner and anchor component on its own row when innerW is under 400.
     */
    private int fieldPixelH;
    private int padXScaled;
    private int padTopScaled;
    private int padBottomScaled;
    private int colGap;
    private int midGap;
    private int fmtGap;
    private boolean compactCornerLayout;
    private int labelCol;

    /**
     * Filled from corner A, corner B and the anchor in the order right, up, back, matching the
     * labels drawn above them; send parses each with parse, so text that isn't a number goes out
     * as 0.
     */
    private class_342 ar, au, ab, br, bu, bb;
    private class_342 anchorAr, anchorAu, anchorAb;
    private class_342 baseName, gap, stack;
    private class_342 metadataJson;
    /**
     * Local copies of the format and export switches; fmtSchemOn is reloaded from the handler's
     * mask in method_25426 and reaches the server only when send builds the mask.
     */
    private boolean fmtSchemOn = true;
    private boolean exportOn;

    private class_4185 fmtSchemBtn;
    private class_4185 exportBtn;

    /**
     * fullContentHeight is the laid-out height from the panel top to the bottom padding, maxScroll
     * is how much of it overflows the panel height, and scrollY stays within 0..maxScroll;
     * scrollBaseY maps each widget, by identity, to its Y at scroll 0.
     */
    private int fullContentHeight;
    private int maxScroll;
    private int scrollY;
    private final Map<class_339, Integer> scrollBaseY = new IdentityHashMap<>();
    /**
     * True only between a left click on the thumb and the left button's release;
     * scrollbarDragOffset keeps the grab point inside the thumb so it doesn't jump to the cursor.
     */
    private boolean scrollbarDragging;
    private int scrollbarDragOffset;

    /**
     * Scrollbar width and its inset from the panel's right edge, unscaled; scrollbarReserve adds
     * s(8) so fields stay clear of it.
     */
    private static final int SCROLLBAR_W = 5;
    private static final int SCROLLBAR_PAD = 3;

    public NexusScreen(NexusScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /**
     * Scales a design pixel value through NexusScreenLayout using the client held in field_22787.
     */
    private int s(int designPx) {
        return NexusScreenLayout.scale(field_22787, designPx);
    }

    /**
     * Vertical step between stacked fields: the larger of a field plus a small gap and a field
     * with room for its label above. Example with a 9-pixel text line and unit scale: max(20+6,
     * 9+3+4+20+2) = 38.
     */
    private int fieldRowStride() {
        return Math.max(fieldPixelH + s(6), labelBandHeight() + LABEL_CLEARANCE + fieldPixelH + s(2));
    }

    /**
     * Height reserved for a section header: one text line, the clearance and s(10), which is 23
     * with a 9-pixel line and unit scale.
     */
    private int sectionHeaderBand() {
        return this.field_22793.field_2000 + LABEL_CLEARANCE + s(10);
    }

    /**
     * Band a label occupies above a field: one text line plus s(3).
     */
    private int labelBandHeight() {
        return this.field_22793.field_2000 + s(3);
    }

    private int labelAboveField() {
        return labelBandHeight() + LABEL_CLEARANCE;
    }

    /**
     * Space left after a section: s(8) plus half a text line.
     */
    private int sectionTail() {
        return s(8) + this.field_22793.field_2000 / 2;
    }

    /**
     * Distance from a section's header top to its first field's top; drawSectionInBand and the
     * hint placement subtract it from that field's Y, so it must equal the header band plus label
     * step used during layout.
     */
    private int cornerBlockHeaderHeight() {
        return sectionHeaderBand() + labelAboveField();
    }

    /**
     * Width kept free on the right for the scrollbar and its margin.
     */
    private int scrollbarReserve() {
        return SCROLLBAR_W + SCROLLBAR_PAD + s(8);
    }

    /**
     * Sizes the panel to its content, positions it, records base Ys for scrolling and fills the
     * fields from the handler. Widgets are placed relative to field_2800 before the panel is
     * moved; repositionPanelVertically shifts them all by the same amount afterwards.
     */
    @Override
    protected void method_25426() {
        // Clear the preview state while this screen is open.
        NexusPreviewState.clear();
        class_310 mc = this.field_22787;

        // Scaled metrics are computed first; when mc is null they are replaced below by the
        // unscaled design values.
        this.fieldPixelH = NexusScreenLayout.scale(mc, 20);
        this.padXScaled = NexusScreenLayout.scale(mc, 12);
        this.padTopScaled = NexusScreenLayout.scale(mc, 10);
        this.padBottomScaled = NexusScreenLayout.scale(mc, 16);
        this.colGap = NexusScreenLayout.scale(mc, 8);
        this.midGap = NexusScreenLayout.scale(mc, 10);
        this.fmtGap = NexusScreenLayout.scale(mc, 6);

        // Panel width comes from the layout helper; without a client a fixed width of 320 and the
        // design metrics are used.
        if (mc != null) {
            this.field_2792 = NexusScreenLayout.panelWidth(this.field_22789, mc);
        } else {
            this.field_2792 = 320;
            this.fieldPixelH = 20;
            this.padXScaled = 12;
            this.padTopScaled = 10;
            this.padBottomScaled = 16;
            this.colGap = 8;
            this.midGap = 10;
            this.fmtGap = 6;
        }

        // field_2776 is read only after this call and serves as the panel's left edge from here
        // on.
        super.method_25426();

        this.contentLeft = this.field_2776 + this.padXScaled;
        // Example: a 320-wide panel with padX 12 and a reserve of 5+3+8 = 16 leaves 320-24-16 =
        // 280, below 400, so the corners use the compact one-per-row layout.
        this.innerW = Math.max(48, this.field_2792 - 2 * this.padXScaled - scrollbarReserve());
        this.labelCol = this.contentLeft;
        this.compactCornerLayout = this.innerW < 400;

        // row is an absolute screen Y; every later widget is placed at its current value and it
        // only grows.
        int row = this.field_2800 + this.padTopScaled;

        // The hint is only measured here to reserve its wrapped height; renderNexusOverlayText
        // wraps it again at the same width to draw it.
        List<class_5481> hintWrap = this.field_22793.method_1728(
                class_2561.method_43471("screen.schemnexus.nexus.coords_hint"), this.innerW);
        row += hintWrap.size() * this.field_22793.field_2000 + s(10);

        // Compact layout: each component gets its own full-width row, spaced by fieldRowStride,
        // with a header band before each of the three groups.
        if (compactCornerLayout) {
            row += sectionHeaderBand();
            row += labelAboveField();
            this.ar = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            this.au = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            this.ab = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            // After corner A's last field: its stride, the section tail, then corner B's header
            // band.
            row += fieldRowStride() + sectionTail() + sectionHeaderBand();
            row += labelAboveField();
            this.br = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            this.bu = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            this.bb = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride() + sectionTail();
            row += sectionHeaderBand();
            row += labelAboveField();
            this.anchorAr = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            this.anchorAu = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            this.anchorAb = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride() + sectionTail();
        } else {
            row += sectionHeaderBand();
            row += labelAboveField();
            // Wide layout: three equal columns with two gaps. Example innerW 430 and colGap 8:
            // (430-16)/3 = 138, giving x offsets 0, 146 and 292 from contentLeft; s(36) is the
            // minimum column width.
            int colW = Math.max(s(36), (this.innerW - 2 * this.colGap) / 3);
            int x0 = this.contentLeft;
            int x1 = x0 + colW + this.colGap;
            int x2 = x1 + colW + this.colGap;
            int fieldY = row;
            this.ar = addStyledField(x0, fieldY, colW, this.fieldPixelH);
            this.au = addStyledField(x1, fieldY, colW, this.fieldPixelH);
            this.ab = addStyledField(x2, fieldY, colW, this.fieldPixelH);
            // All three fields share one row, so the cursor advances by one field height, not a
            // stride.
            row += this.fieldPixelH + sectionTail() + sectionHeaderBand();
            row += labelAboveField();
            fieldY = row;
            this.br = addStyledField(x0, fieldY, colW, this.fieldPixelH);
            this.bu = addStyledField(x1, fieldY, colW, this.fieldPixelH);
            this.bb = addStyledField(x2, fieldY, colW, this.fieldPixelH);
            row += this.fieldPixelH + sectionTail();
            row += sectionHeaderBand();
            row += labelAboveField();
            int anchorY = row;
            this.anchorAr = addStyledField(x0, anchorY, colW, this.fieldPixelH);
            this.anchorAu = addStyledField(x1, anchorY, colW, this.fieldPixelH);
            this.anchorAb = addStyledField(x2, anchorY, colW, this.fieldPixelH);
            row = anchorY + this.fieldPixelH + sectionTail();
        }

        // baseName spans the full inner width in either layout.
        row += labelAboveField();
        this.baseName = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
        row += fieldRowStride() + sectionTail();

        // Gap and stack share a row only from 400 up, the same threshold as the corner layout;
        // half = (innerW - midGap) / 2, for example (430-10)/2 = 210.
        boolean wideGapStack = this.innerW >= 400;
        if (wideGapStack) {
            int half = (this.innerW - this.midGap) / 2;
            row += labelAboveField();
            int pairY = row;
            this.gap = addStyledField(this.contentLeft, pairY, half, this.fieldPixelH);
            this.stack = addStyledField(this.contentLeft + half + this.midGap, pairY, half, this.fieldPixelH);
            row = pairY + this.fieldPixelH + sectionTail();
        } else {
            row += labelAboveField();
            this.gap = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride();
            row += labelAboveField();
            this.stack = addStyledField(this.contentLeft, row, this.innerW, this.fieldPixelH);
            row += fieldRowStride() + sectionTail();
        }

        row += labelAboveField();
        // Only the SCHEM bit of the handler's mask is shown; the button toggles local state, and
        // the mask sent later is rebuilt from fmtSchemOn.
        EnumSet<ExportFormat> fmts = NexusScreenHandler.formatsFromMaskClient(this.field_2797.getFormatMask());
        this.fmtSchemOn = fmts.contains(ExportFormat.SCHEM);
        int fmtRowY = row;
        this.fmtSchemBtn = method_37063(class_4185.method_46430(class_2561.method_43470(labelFmt("schem", fmtSchemOn)), b -> {
            fmtSchemOn = !fmtSchemOn;
            b.method_25355(class_2561.method_43470(labelFmt("schem", fmtSchemOn)));
        }).method_46434(this.contentLeft, fmtRowY, this.innerW, this.fieldPixelH).method_46431());
        row = fmtRowY + this.fieldPixelH + sectionTail();

        row += labelAboveField();
        // The metadata box is the larger of 44 scaled pixels and four text lines tall; its input
        // limit is raised to 32000 after styleField sets 256.
        int metaH = Math.max(NexusScreenLayout.scale(this.field_22787, 44), this.field_22793.field_2000 * 4);
        this.metadataJson = method_37063(new class_342(this.field_22793, this.contentLeft, row, this.innerW,
                metaH, class_2561.method_43470("")));
        styleField(this.metadataJson);
        this.metadataJson.method_1880(32000);
        // Advances by metaH plus s(8) rather than by sectionTail.
        row += metaH + s(8);

        row += labelAboveField();
        // The export toggle acts at once: when the nexus is configured each click sends just the
        // position and the new state, otherwise it only changes the value that send includes
        // later.
        this.exportOn = this.field_2797.isExportEnabled();
        this.exportBtn = method_37063(class_4185.method_46430(class_2561.method_43470(labelExport()), b -> {
            exportOn = !exportOn;
            b.method_25355(class_2561.method_43470(labelExport()));
            if (field_2797.isConfigured()) NexusClientNetworking.sendToggle(field_2797.getPos(), exportOn);
        }).method_46434(this.contentLeft, row, this.innerW, this.fieldPixelH).method_46431());
        row += this.fieldPixelH + sectionTail();

        // Three action buttons on one row, each a third of innerW less two gaps, with s(72) as the
        // floor; each sends the whole form with a different action byte.
        int btnGap = s(8);
        int btnW = Math.max(s(72), (this.innerW - 2 * btnGap) / 3);
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.schemnexus.nexus.check"),
                        b -> send(NexusNetworking.ACTION_CHECK))
                .method_46434(this.contentLeft, row, btnW, this.fieldPixelH).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.schemnexus.nexus.export_now"),
                        b -> send(NexusNetworking.ACTION_EXPORT_NOW))
                .method_46434(this.contentLeft + btnW + btnGap, row, btnW, this.fieldPixelH).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.schemnexus.nexus.done"),
                        b -> send(NexusNetworking.ACTION_DONE))
                .method_46434(this.contentLeft + 2 * (btnW + btnGap), row, btnW, this.fieldPixelH).method_46431());

        // Content height runs from the panel top to below the button row plus bottom padding.
        // Example: 600 of content on a 480-high screen with margin 6 gives maxViewport 468,
        // viewport 468 and maxScroll 132.
        this.fullContentHeight = (row + this.fieldPixelH + this.padBottomScaled) - this.field_2800;
        int margin = Math.max(4, s(6));
        int maxViewport = Math.max(this.fieldPixelH + this.padTopScaled, this.field_22790 - 2 * margin);
        int viewportH = Math.min(this.fullContentHeight, maxViewport);
        this.maxScroll = Math.max(0, this.fullContentHeight - viewportH);
        // The panel height becomes the viewport, which the background, clipping, scrollbar and hit
        // tests all use.
        this.field_2779 = viewportH;
        // Order matters: the panel and widgets move first, base Ys are then captured at their
        // unscrolled positions, and only then is the kept scrollY clamped to the new maxScroll and
        // applied.
        repositionPanelVertically();
        captureScrollBaseYs();
        this.scrollY = Math.min(this.scrollY, this.maxScroll);
        applyScrollToWidgets();

        // Field contents are filled last from the handler's stored corners, anchor, name, gap,
        // stack and metadata; this is the text send later parses.
        NexusScreenHandler h = this.field_2797;
        class_2382 a = h.getCornerA();
        class_2382 b = h.getCornerB();
        this.ar.method_1852(String.valueOf(a.method_10263()));
        this.au.method_1852(String.valueOf(a.method_10264()));
        this.ab.method_1852(String.valueOf(a.method_10260()));
        this.br.method_1852(String.valueOf(b.method_10263()));
        this.bu.method_1852(String.valueOf(b.method_10264()));
        this.bb.method_1852(String.valueOf(b.method_10260()));
        class_2382 av = h.getAnchor();
        this.anchorAr.method_1852(String.valueOf(av.method_10263()));
        this.anchorAu.method_1852(String.valueOf(av.method_10264()));
        this.anchorAb.method_1852(String.valueOf(av.method_10260()));
        this.baseName.method_1852(h.getBaseName());
        this.gap.method_1852(String.valueOf(h.getGapBlocks()));
        this.stack.method_1852(String.valueOf(h.getStackCount()));
        this.metadataJson.method_1852(h.getMetadataJson());
    }

    /**
     * Creates a field with an empty message, applies the shared style and registers it through
     * method_37063, returning the registered widget.
     */
    private class_342 addStyledField(int x, int y, int w, int h) {
        class_342 tf = new class_342(this.field_22793, x, y, w, h, class_2561.method_43470(""));
        styleField(tf);
        return method_37063(tf);
    }

    /**
     * Shared field style: a 256-character input limit, TITLE_COLOR and a grey set through the two
     * colour setters.
     */
    private static void styleField(class_342 field) {
        field.method_1880(256);
        field.method_1868(TITLE_COLOR);
        field.method_1860(0xff808080);
    }

    /**
     * Builds button text such as "schem: ON"; the format name is not translated.
     */
    private static String labelFmt(String name, boolean on) {
        return name + ": " + (on ? "ON" : "OFF");
    }

    /**
     * Translated export label followed by ON or OFF from exportOn.
     */
    private String labelExport() {
        return class_2561.method_43471("screen.schemnexus.nexus.export_enabled").getString() + ": " + (exportOn ? "ON" : "OFF");
    }

    /**
     * Collects the whole form and sends it with the given action byte. Blank or non-numeric
     * numbers go out as 0, stack is floored at 1, and an empty mask falls back to SCHEM's bit, so
     * the mask carries that bit whether fmtSchemOn is on or off.
     */
    private void send(byte action) {
        class_2382 a = new class_2382(parse(ar), parse(au), parse(ab));
        class_2382 b = new class_2382(parse(br), parse(bu), parse(bb));
        class_2382 anch = new class_2382(parse(anchorAr), parse(anchorAu), parse(anchorAb));
        int mask = 0;
        if (fmtSchemOn) mask |= 1 << ExportFormat.SCHEM.ordinal();
        if (mask == 0) mask = 1 << ExportFormat.SCHEM.ordinal();
        // Position, UUID, facing and the configured flag come from the handler, not from any
        // field.
        NexusClientNetworking.sendForm(this.field_2797.getPos(), action,
                this.field_2797.getNexusUuid(), this.field_2797.getFacing(),
                a, b, anch, baseName.method_1882(), parse(gap), Math.max(1, parse(stack)),
                mask, this.field_2797.isConfigured(), exportOn, metadataJson.method_1882());
    }

    /**
     * Parses trimmed text as a decimal int; empty text, letters or values beyond int range all
     * yield 0.
     */
    private static int parse(class_342 tf) {
        try { return Integer.parseInt(tf.method_1882().trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Title and inventory labels are not drawn; the overlay text is drawn separately. */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    /**
     * Panel background: dark fill with a light top/left and a dark bottom/right inner edge.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Rectangles are given as corner pairs, so each bevel edge is one pixel thick, for example
        // the top edge from y0+2 to y0+3.
        int x0 = this.field_2776, y0 = this.field_2800;
        int x1 = x0 + this.field_2792, y1 = y0 + this.field_2779;
        context.method_25294(x0, y0, x1, y1, 0xf0101010);
        context.method_25294(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xe8181818);
        context.method_25294(x0 + 2, y0 + 2, x1 - 2, y0 + 3, 0xff3a3a3a);
        context.method_25294(x0 + 2, y0 + 2, x0 + 3, y1 - 2, 0xff3a3a3a);
        context.method_25294(x0 + 2, y1 - 3, x1 - 2, y1 - 2, 0xff0a0a0a);
        context.method_25294(x1 - 3, y0 + 2, x1 - 2, y1 - 2, 0xff0a0a0a);
    }

    /**
     * Children are drawn in method_25396 order, each only if it is a class_4068; method_2388 runs
     * between the widgets and the overlay text, the scrollbar is drawn outside clipping and
     * method_2380 comes last.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background first, then the widgets and overlay text, clipped to the panel when it scrolls.
        method_25420(context);
        method_2389(context, delta, mouseX, mouseY);

        // Clipping is only enabled when content overflows; with maxScroll 0 everything fits and is
        // drawn unclipped.
        boolean clip = this.maxScroll > 0;
        if (clip) {
            int sx1 = this.field_2776, sy1 = this.field_2800;
            int sx2 = this.field_2776 + this.field_2792, sy2 = this.field_2800 + this.field_2779;
            context.method_44379(sx1, sy1, sx2, sy2);
        }
        for (class_364 e : method_25396()) {
            if (e instanceof class_4068 d) d.method_25394(context, mouseX, mouseY, delta);
        }
        if (clip) context.method_44380();

        method_2388(context, mouseX, mouseY);

        if (clip) {
            int sx1 = this.field_2776, sy1 = this.field_2800;
            int sx2 = this.field_2776 + this.field_2792, sy2 = this.field_2800 + this.field_2779;
            context.method_44379(sx1, sy1, sx2, sy2);
        }
        renderNexusOverlayText(context);
        if (clip) context.method_44380();
        // The scrollbar is drawn after the scissor is popped, and only when scrolling is possible.
        if (clip) drawScrollbar(context);

        method_2380(context, mouseX, mouseY);
    }

    /**
     * Draws the coordinate hint, section headers and field labels, positioned from the widgets'
     * current coordinates.
     */
    private void renderNexusOverlayText(class_332 context) {
        // Where the hint's first line would sit at the current scroll.
        int curY = this.field_2800 + this.padTopScaled - this.scrollY;
        List<class_5481> hintLines = this.field_22793.method_1728(
                class_2561.method_43471("screen.schemnexus.nexus.coords_hint"), this.innerW);
        // The hint is bottom-aligned just above corner A's header and lines that would cross that
        // bottom are dropped. Example: ar at Y 100, header height 36 and s(2) = 2 give a bottom of
        // 62; three 9-pixel lines start at min(curY, 35), and at curY 40 they sit at 35, 44 and
        // 53, all drawn since 53+9 is not past 62.
        int hintBottomTarget = this.ar.method_46427() - cornerBlockHeaderHeight() - s(2);
        int hintTop = Math.min(curY, hintBottomTarget - hintLines.size() * this.field_22793.field_2000);
        int hy = hintTop;
        for (class_5481 line : hintLines) {
            if (hy + this.field_22793.field_2000 > hintBottomTarget) break;
            context.method_51430(this.field_22793, line, this.contentLeft, hy, HINT_COLOR, false);
            hy += this.field_22793.field_2000;
        }

        // Each group header is placed from its first field's Y, so it lines up in both the compact
        // and the wide layout.
        drawSectionInBand(context, class_2561.method_43471("screen.schemnexus.nexus.corner_a"), this.ar);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_right"), this.ar);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_up"), this.au);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_back"), this.ab);

        drawSectionInBand(context, class_2561.method_43471("screen.schemnexus.nexus.corner_b"), this.br);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_right"), this.br);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_up"), this.bu);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_back"), this.bb);

        drawSectionInBand(context, class_2561.method_43471("screen.schemnexus.nexus.paste_anchor"), this.anchorAr);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_right"), this.anchorAr);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_up"), this.anchorAu);
        drawAxisLabelAbove(context, class_2561.method_43471("screen.schemnexus.nexus.axis_back"), this.anchorAb);

        // Labels for single fields are left-aligned to the widget; the formats label sits above
        // the SCHEM button.
        drawFieldLabel(context, class_2561.method_43471("screen.schemnexus.nexus.base_name"), this.baseName);
        drawFieldLabel(context, class_2561.method_43471("screen.schemnexus.nexus.gap"), this.gap);
        drawFieldLabel(context, class_2561.method_43471("screen.schemnexus.nexus.stack"), this.stack);
        drawFieldLabel(context, class_2561.method_43471("screen.schemnexus.nexus.formats"), this.fmtSchemBtn);
        drawFieldLabel(context, class_2561.method_43471("screen.schemnexus.nexus.metadata"), this.metadataJson);
    }

    /**
     * The track is a translucent strip from s(4) below the panel top to s(4) above its bottom; the
     * thumb is inset one pixel on each side.
     */
    private void drawScrollbar(class_332 context) {
        int sbX = scrollbarX0();
        ScrollbarGeom g = scrollbarGeom();
        int trackBottom = this.field_2800 + this.field_2779 - s(4);
        context.method_25294(sbX, g.trackTop(), sbX + SCROLLBAR_W, trackBottom, 0x66000000);
        context.method_25294(sbX + 1, g.thumbTop(),
                sbX + SCROLLBAR_W - 1, g.thumbTop() + g.thumbH(), 0xccaaaaaa);
    }

    /**
     * Thumb height is proportional to the visible share, floored at s(10), and its position maps
     * scrollY linearly onto thumbTravel. Example: a 460 track for 468 of 600 content gives thumb
     * 358 and travel 102; scrollY 66 of 132 puts the thumb 51 below the track top.
     */
    private ScrollbarGeom scrollbarGeom() {
        int trackTop = this.field_2800 + s(4);
        int trackBottom = this.field_2800 + this.field_2779 - s(4);
        int trackH = trackBottom - trackTop;
        int thumbH = Math.max(s(10), (int) (trackH * ((float) this.field_2779 / this.fullContentHeight)));
        int thumbTravel = Math.max(1, trackH - thumbH);
        int thumbTop = trackTop + (this.maxScroll <= 0 ? 0 : (int) (this.scrollY * ((float) thumbTravel / this.maxScroll)));
        return new ScrollbarGeom(trackTop, thumbH, thumbTop, thumbTravel);
    }

    /**
     * thumbTravel is at least 1, which method_25403 relies on when dividing by it.
     */
    private record ScrollbarGeom(int trackTop, int thumbH, int thumbTop, int thumbTravel) {
    }

    /**
     * Half-open rectangle test against the panel's current bounds.
     */
    private boolean isInsidePanel(double mouseX, double mouseY) {
        return mouseX >= this.field_2776 && mouseX < this.field_2776 + this.field_2792
                && mouseY >= this.field_2800 && mouseY < this.field_2800 + this.field_2779;
    }

    /**
     * Scrollbar left edge: its width plus SCROLLBAR_PAD in from the panel's right edge.
     */
    private int scrollbarX0() {
        return this.field_2776 + this.field_2792 - SCROLLBAR_W - SCROLLBAR_PAD;
    }

    /**
     * The hit area is one pixel wider on the left and two on the right than the drawn bar, and
     * spans the full panel height rather than just the track.
     */
    private boolean isOnScrollbar(double mouseX, double mouseY) {
        int sbX = scrollbarX0();
        return mouseX >= sbX - 1 && mouseX < sbX + SCROLLBAR_W + 2
                && mouseY >= this.field_2800 && mouseY < this.field_2800 + this.field_2779;
    }

    /**
     * A key matching the binding reached through field_1690.field_1822 is consumed here, so the
     * superclass never handles it.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Wheel scrolling inside the panel moves by amount times a step clamped to s(10)..s(40),
     * normally one row stride: with stride 38 and amount 1 scrollY drops by 38. The event is
     * consumed even at a limit, so it never reaches the superclass.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (this.maxScroll > 0 && isInsidePanel(mouseX, mouseY)) {
            int step = Math.min(s(40), Math.max(s(10), fieldRowStride()));
            // A positive amount lowers scrollY, moving content down.
            int next = this.scrollY - (int) Math.round(amount * step);
            next = Math.max(0, Math.min(this.maxScroll, next));
            if (next != this.scrollY) {
                this.scrollY = next;
                applyScrollToWidgets();
                return true;
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    /**
     * A left click on the bar above or below the thumb pages by two row strides; a click on the
     * thumb starts a drag and remembers the grab offset.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && this.maxScroll > 0 && isOnScrollbar(mouseX, mouseY)) {
            ScrollbarGeom g = scrollbarGeom();
            int page = fieldRowStride() * 2;
            if (mouseY < g.thumbTop()) {
                this.scrollY = Math.max(0, this.scrollY - page);
                this.scrollbarDragging = false;
            } else if (mouseY > g.thumbTop() + g.thumbH()) {
                this.scrollY = Math.min(this.maxScroll, this.scrollY + page);
                this.scrollbarDragging = false;
            } else {
                this.scrollbarDragging = true;
                this.scrollbarDragOffset = (int) mouseY - g.thumbTop();
            }
            applyScrollToWidgets();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Dragging inverts the thumb mapping: scrollY = (desiredTop - trackTop) * maxScroll /
     * thumbTravel, rounded and clamped. Example: a thumb top 51 below the track with maxScroll 132
     * and travel 102 gives 66.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 && this.scrollbarDragging && this.maxScroll > 0) {
            ScrollbarGeom g = scrollbarGeom();
            int desiredTop = (int) mouseY - this.scrollbarDragOffset;
            this.scrollY = (int) Math.round((double) ((desiredTop - g.trackTop()) * this.maxScroll) / g.thumbTravel());
            this.scrollY = Math.max(0, Math.min(this.maxScroll, this.scrollY));
            applyScrollToWidgets();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any left release ends a drag, even off the bar, and the superclass still handles the
        // release.
        if (button == 0) this.scrollbarDragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Records each class_339 child's Y as its scroll-0 position; it must run while the widgets sit
     * at their unscrolled positions, or applyScrollToWidgets would offset from already scrolled
     * ones.
     */
    private void captureScrollBaseYs() {
        this.scrollBaseY.clear();
        for (class_364 e : method_25396()) {
            if (e instanceof class_339 w) this.scrollBaseY.put(w, w.method_46427());
        }
    }

    /**
     * Sets each recorded widget's Y to its base minus scrollY; widgets not captured don't move.
     */
    private void applyScrollToWidgets() {
        for (Map.Entry<class_339, Integer> e : this.scrollBaseY.entrySet()) {
            e.getKey().method_46419(e.getValue() - this.scrollY);
        }
    }

    /**
     * Centres the panel vertically within the margins, or pins it to the top margin when it is
     * taller than the screen less both margins, then moves field_2800 and each class_339 child by
     * the same delta. Example: height 468 on a 480 screen with margin 6 gives (480-468)/2 = 6,
     * clamped to 6..6.
     */
    private void repositionPanelVertically() {
        int margin = Math.max(4, s(6));
        int targetY;
        if (this.field_2779 > this.field_22790 - 2 * margin) {
            targetY = margin;
        } else {
            targetY = (this.field_22790 - this.field_2779) / 2;
            targetY = Math.max(margin, Math.min(targetY, this.field_22790 - this.field_2779 - margin));
        }
        int dy = targetY - this.field_2800;
        if (dy == 0) return;
        this.field_2800 = targetY;
        for (class_364 e : method_25396()) {
            if (e instanceof class_339 w) w.method_46419(w.method_46427() + dy);
        }
    }

    /**
     * The header text sits s(4) below the band top, found by stepping back cornerBlockHeaderHeight
     * from the group's first field; the anchor group uses it too.
     */
    private void drawSectionInBand(class_332 context, class_2561 section, class_342 firstField) {
        int top = firstField.method_46427() - cornerBlockHeaderHeight();
        context.method_51439(this.field_22793, section, this.contentLeft, top + s(4),
                TITLE_COLOR, false);
    }

    /**
     * Centres the label over the field, or left-aligns it when the label is wider than the field,
     * since the offset is floored at 0.
     */
    private void drawAxisLabelAbove(class_332 context, class_2561 label, class_342 field) {
        int y = field.method_46427() - labelBandHeight() - LABEL_CLEARANCE;
        int lw = this.field_22793.method_27525(label);
        int cx = field.method_46426() + Math.max(0, (field.method_25368() - lw) / 2);
        context.method_51439(this.field_22793, label, cx, y, LABEL_COLOR, false);
    }

    /**
     * Left-aligns the label one label band plus the clearance above the widget, the same step
     * labelAboveField reserves during layout.
     */
    private void drawFieldLabel(class_332 context, class_2561 label, class_342 anchor) {
        int y = anchor.method_46427() - labelBandHeight() - LABEL_CLEARANCE;
        context.method_51439(this.field_22793, label, anchor.method_46426(), y, LABEL_COLOR, false);
    }

    /**
     * Same placement, for a button used as the anchor.
     */
    private void drawFieldLabel(class_332 context, class_2561 label, class_4185 anchor) {
        int y = anchor.method_46427() - labelBandHeight() - LABEL_CLEARANCE;
        context.method_51439(this.field_22793, label, anchor.method_46426(), y, LABEL_COLOR, false);
    }
}
