/*
 * Answers whether the Litematica or Axiom mods are present by asking the Fabric loader for their
 * mod ids, looked up anew on every call.
 */
package dev.apter.schemnexus.compat;

import net.fabricmc.loader.api.FabricLoader;

public final class ModCompat {
    public static final String LITEMATICA = "litematica";
    public static final String AXIOM = "axiom";

    private ModCompat() {}

    public static boolean isLitematicaLoaded() {
        return FabricLoader.getInstance().isModLoaded(LITEMATICA);
    }

    public static boolean isAxiomLoaded() {
        return FabricLoader.getInstance().isModLoaded(AXIOM);
    }
}
