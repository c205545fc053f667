/*
 * Holds the admin flag sent by the server; volatile so a write on one thread is seen by reads on
 * another.
 */
package dev.apter.schemnexus.client;

public final class SchemNexusClientState {
    private static volatile boolean nexusAdmin;

    private SchemNexusClientState() {
    }

    public static boolean isNexusAdmin() {
        return nexusAdmin;
    }

    public static void setNexusAdmin(boolean admin) {
        nexusAdmin = admin;
    }
}
