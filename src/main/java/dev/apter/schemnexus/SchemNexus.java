/*
 * Mod entry point: loads the config, runs every registration step and hooks three server lifecycle
 * events. The database is opened when the server starts. Once the server has fully started, the
 * export scheduler and chunk tickets are restored. On stop, chunk tickets are released before the
 * database is closed.
 */
package dev.apter.schemnexus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.export.ExportScheduler;
import dev.apter.schemnexus.export.NexusChunkTickets;
import dev.apter.schemnexus.network.NexusNetworking;
import dev.apter.schemnexus.registry.ModBlockEntities;
import dev.apter.schemnexus.registry.ModBlocks;
import dev.apter.schemnexus.registry.ModItemGroups;
import dev.apter.schemnexus.registry.ModItems;
import dev.apter.schemnexus.registry.ModScreenHandlers;
import dev.apter.schemnexus.storage.NexusDatabase;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemNexus implements ModInitializer {
    public static final String MOD_ID = "schemnexus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final Gson GSON = new GsonBuilder().create();

    @Override
    public void onInitialize() {
        SchemNexusConfig.load();
        ModBlocks.register();
        ModBlockEntities.register();
        ModItems.register();
        ModItemGroups.register();
        ModScreenHandlers.register();
        NexusNetworking.registerServer();
        SchemNexusEvents.register();
        ExportScheduler.register();
        NexusChunkTickets.register();

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // A failed open is only logged so the server keeps starting; code that uses the
            // database, such as the block-break handler in SchemNexusEvents, checks
            // NexusDatabase.get() for null.
            try {
                NexusDatabase.open(server);
            } catch (Exception e) {
                LOGGER.error("Could not open SchemNexus database", e);
            }
        });
        // Runs after SERVER_STARTING, so the database open has already been attempted when the
        // scheduler and chunk tickets are restored.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            ExportScheduler.onServerStarted(server);
            NexusChunkTickets.rebuildAll(server);
        });
        // Tickets are released first and the database closed last, the reverse of the startup
        // order.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            NexusChunkTickets.releaseAll(server);
            NexusDatabase.closeQuietly();
        });

        LOGGER.info("{} initialized.", MOD_ID);
    }
}
