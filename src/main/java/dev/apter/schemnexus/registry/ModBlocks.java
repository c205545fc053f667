/*
 * Creates the nexus block once, when the class loads, and register() adds it to
 * class_7923.field_41175 under schemnexus:schematic_nexus.
 */
package dev.apter.schemnexus.registry;

import dev.apter.schemnexus.block.SchematicNexusBlock;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class ModBlocks {
	/**
	 * Because it is built at class load, ModItems and ModBlockEntities read this same instance.
	 * Only register() puts it in the registry.
	 */
	public static final class_2248 SCHEMATIC_NEXUS = new SchematicNexusBlock(
			class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_16010)
					.method_9629(3.5f, 6f)
					.method_9626(class_2498.field_11533)
					.method_29292());

	private ModBlocks() {
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41175, id("schematic_nexus"), SCHEMATIC_NEXUS);
	}

	/**
	 * Package-private helper that prefixes a path with the schemnexus namespace.
	 */
	static class_2960 id(String path) {
		return new class_2960("schemnexus", path);
	}
}
