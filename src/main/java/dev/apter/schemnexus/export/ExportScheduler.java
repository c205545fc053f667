/*
 * Starts scheduled export passes from the server's end-of-tick event, timed by the UNIX cron
 * string in the config. While a pass runs each tick drives ExportBatchLoader; when it goes idle
 * the next run time is computed from the current moment, so cron slots falling during a pass are
 * not made up. Before the first scheduleNext call, which onServerStarted makes, no pass is due.
 */
package dev.apter.schemnexus.export;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public final class ExportScheduler {
    private static long nextDueEpochMs = Long.MAX_VALUE;
    private static boolean tickRegistered;

    private ExportScheduler() {}

    public static void register() {
        // Guards against registering the tick listener twice.
        if (tickRegistered) {
            return;
        }
        tickRegistered = true;
        ServerTickEvents.END_SERVER_TICK.register(ExportScheduler::tick);
    }

    public static void onServerStarted(MinecraftServer server) {
        scheduleNext();
    }

    private static void tick(MinecraftServer server) {
        if (NexusDatabase.get() == null) {
            return;
        }
        if (ExportBatchLoader.isBusy()) {
            ExportBatchLoader.tick(server);
            if (!ExportBatchLoader.isBusy()) {
                scheduleNext();
            }
            return;
        }
        long now = System.currentTimeMillis();
        if (now < nextDueEpochMs) {
            return;
        }
        try {
            List<NexusDatabase.NexusRow> rows = NexusDatabase.get().listSchedulable();
            ExportBatchLoader.beginPass(server, rows);
            // A non-empty pass also gets its first step in this same tick.
            if (ExportBatchLoader.isBusy()) {
                ExportBatchLoader.tick(server);
            } else {
                scheduleNext();
            }
        } catch (Exception e) {
            SchemNexus.LOGGER.error("Scheduled export pass failed", e);
            scheduleNext();
        }
    }

    private static void scheduleNext() {
        try {
            CronParser parser = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX));
            Cron cron = parser.parse(SchemNexusConfig.get().exportCron.trim());
            ExecutionTime et = ExecutionTime.forCron(cron);
            ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
            Optional<ZonedDateTime> next = et.nextExecution(now);
            // A cron with no future execution leaves the scheduler never due.
            nextDueEpochMs = next.map(z -> z.toInstant().toEpochMilli()).orElse(Long.MAX_VALUE);
        } catch (Exception e) {
            SchemNexus.LOGGER.warn("Invalid export cron '{}', retrying in 1 hour", SchemNexusConfig.get().exportCron, e);
            // Until the string parses, a pass still runs once an hour, since this due time is
            // treated like any other.
            nextDueEpochMs = System.currentTimeMillis() + 3_600_000L;
        }
    }
}
