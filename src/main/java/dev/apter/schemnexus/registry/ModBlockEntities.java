/*
 * Registers the block entity type for the nexus under schemnexus:schematic_nexus, tying
 * SchematicNexusBlockEntity::new to ModBlocks.SCHEMATIC_NEXUS.
 */
package dev.apter.schemnexus.registry;

import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {
	/**
	 * Null until register() runs, so any read before that gets null.
	 */
	public static class_2591<SchematicNexusBlockEntity> SCHEMATIC_NEXUS;

	private ModBlockEntities() {
	}

	public static void register() {
		SCHEMATIC_NEXUS = class_2378.method_10230(
				class_7923.field_41181,
				new class_2960("schemnexus", "schematic_nexus"),
				FabricBlockEntityTypeBuilder.create(SchematicNexusBlockEntity::new, ModBlocks.SCHEMATIC_NEXUS).build());
	}
}
