/*
 * Holds the nexus block item and registers it under the same id as the block.
 */
package dev.apter.schemnexus.registry;

import dev.apter.schemnexus.item.SchematicNexusBlockItem;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModItems {
	/**
	 * Wraps ModBlocks.SCHEMATIC_NEXUS, so loading this class first initializes ModBlocks. The
	 * settings call method_7889 with 64.
	 */
	public static final class_1792 SCHEMATIC_NEXUS = new SchematicNexusBlockItem(
			ModBlocks.SCHEMATIC_NEXUS,
			new class_1792.class_1793().method_7889(64));

	private ModItems() {
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41178, new class_2960("schemnexus", "schematic_nexus"),
				SCHEMATIC_NEXUS);
	}
}
