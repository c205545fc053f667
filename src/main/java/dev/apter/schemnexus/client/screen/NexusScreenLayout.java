package dev.apter.schemnexus.client.screen;

import net.minecraft.class_310;

public final class NexusScreenLayout {
    /** Target GUI scale where panels match design pixel sizes (e.g. 680px). */
    private static final double TARGET_SCALE = 3.0;
    private static final int PANEL_MAX = 680;
    /** Minimum usable panel width. */
    private static final int PANEL_MIN = 240;

    private NexusScreenLayout() {}

    /** Convert a design-pixel size to actual GUI pixels for the current scale. */
    public static int scale(class_310 client, int designPixels) {
        if (client == null) {
            return designPixels;
        }
        // The factor is TARGET_SCALE divided by the value from method_4495. If that value is 2,
        // the factor is 1.5, so a 14-pixel design margin becomes 21.
        double factor = TARGET_SCALE / client.method_22683().method_4495();
        // The result is never below 1, even for a design size of 0.
        return Math.max(1, (int) Math.round(designPixels * factor));
    }

    /** Full-size panel width (capped by PANEL_MAX and the screen, never below PANEL_MIN). */
    public static int panelWidth(int screenWidth, class_310 client) {
        int margin = scale(client, 14);
        int w = Math.min(PANEL_MAX, screenWidth - 2 * margin);
        // PANEL_MIN is applied last, so on a screen narrower than 248 the panel is wider than the
        // screen.
        return Math.max(PANEL_MIN, Math.min(w, screenWidth - 8));
    }

    /** Right-side inset for a floating scrollbar at the current GUI scale. */
    public static int scrollbarReserve(class_310 client) {
        return scale(client, 18);
    }
}
