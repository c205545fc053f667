/*
 * Defines the key for the mod's creative tab and registers the tab under that key's id, with a
 * translated title and the nexus item as its icon.
 */
package dev.apter.schemnexus.registry;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItemGroups {
	/**
	 * Built from class_7924.field_44688 and schemnexus:main. register() reuses this key's id, so
	 * the key and the registered entry match.
	 */
	public static final class_5321<class_1761> MAIN_KEY = class_5321.method_29179(
			class_7924.field_44688,
			new class_2960("schemnexus", "main"));

	private ModItemGroups() {
	}

	public static void register() {
		// One dedicated creative tab for this mod.
		class_2378.method_10230(
				class_7923.field_44687,
				MAIN_KEY.method_29177(),
				FabricItemGroup.builder()
						.method_47321(class_2561.method_43471("itemGroup.schemnexus.main"))
						.method_47320(() -> new class_1799(ModItems.SCHEMATIC_NEXUS))
						.method_47324());
	}
}
