/*
 * Gates placing the nexus block: when the world's field_9236 flag is false, a non-null player who
 * is not a nexus admin gets the no_permission message, and placement returns class_1269.field_5814
 * instead of reaching the parent class.
 */
package dev.apter.schemnexus.item;

import dev.apter.schemnexus.NexusPermissions;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;

public class SchematicNexusBlockItem extends class_1747 {
	public SchematicNexusBlockItem(class_2248 block, class_1792.class_1793 settings) {
		super(block, settings);
	}

	@Override
	public class_1269 method_7712(class_1750 context) {
		if (!context.method_8045().field_9236) {
			class_1657 player = context.method_8036();
			// A null player skips the permission check and falls through to normal placement.
			if (player != null && !NexusPermissions.isNexusAdmin(player)) {
				player.method_7353(class_2561.method_43471("message.schemnexus.no_permission"), false);
				return class_1269.field_5814;
			}
		}
		return super.method_7712(context);
	}
}
