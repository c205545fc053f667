/*
 * Client entry point that wires the mod's client parts together once at start-up: packet
 * receivers, the screen factory for the mod's screen handler, an item-group filter, the per-tick
 * preview countdown and the outline renderer.
 */
package dev.apter.schemnexus.client;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.client.screen.NexusScreen;
import dev.apter.schemnexus.registry.ModItemGroups;
import dev.apter.schemnexus.registry.ModItems;
import dev.apter.schemnexus.registry.ModScreenHandlers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_3929;

public class SchemNexusClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        NexusClientNetworking.register();
        class_3929.method_17542(ModScreenHandlers.NEXUS, NexusScreen::new);
        // The item is added to the group only while the server-sent admin flag is true, checked
        // each time the group's entries are built.
        ItemGroupEvents.modifyEntriesEvent(ModItemGroups.MAIN_KEY).register(entries -> {
            if (SchemNexusClientState.isNexusAdmin()) {
                entries.method_45421(ModItems.SCHEMATIC_NEXUS);
            }
        });
        // Counts the preview down once at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> NexusPreviewState.clientTick());
        NexusOutlineRenderer.register();
        SchemNexus.LOGGER.info("SchemNexus client initialized.");
    }
}
