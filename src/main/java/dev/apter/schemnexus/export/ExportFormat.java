/*
 * Lists the export formats with their file extension, given without a dot, and a fixed
 * availability flag; only SCHEM is marked available.
 */
package dev.apter.schemnexus.export;

public enum ExportFormat {
    SCHEM("schem", true),
    LITEMATIC("litematic", false),
    BP("bp", false);

    private final String extension;
    private final boolean enabled;

    ExportFormat(String extension, boolean enabled) {
        this.extension = extension;
        this.enabled = enabled;
    }

    public String extension() {
        return extension;
    }

    public boolean isAvailable() {
        return enabled;
    }
}
