package dev.apter.schemnexus.export;

import dev.apter.schemnexus.SchemNexus;

import java.nio.file.Path;

/**
 * Hooks for export formats that have no writer yet; they only log that the file was skipped.
 */
public final class OptionalFormatWriters {

    private OptionalFormatWriters() {}

    /**
     * Writes nothing. It only logs one warning per call.
     */
    public static void logSkip(ExportFormat fmt, Path out) {
        SchemNexus.LOGGER.warn(
            "Export format {} is not implemented yet (would write {}). Install the target mod for future support.",
            fmt, out);
    }
}
