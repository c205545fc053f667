/*
 * Registers the nexus screen handler type under schemnexus:nexus.
 */
package dev.apter.schemnexus.registry;

import dev.apter.schemnexus.screen.NexusScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModScreenHandlers {
	/**
	 * With Fabric's extended type, the server can send extra data when the screen opens, and the
	 * NexusScreenHandler constructor receives it on the client.
	 */
	public static final ExtendedScreenHandlerType<NexusScreenHandler> NEXUS = new ExtendedScreenHandlerType<>(
			NexusScreenHandler::new);

	private ModScreenHandlers() {
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41187, new class_2960("schemnexus", "nexus"), NEXUS);
	}
}
