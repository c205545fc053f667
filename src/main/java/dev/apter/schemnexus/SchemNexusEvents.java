/*
 * Wires server events for the nexus. Breaking a nexus block requires admin rights; an allowed
 * break releases its chunk anchor and tombstones its database record. Each joining player is sent
 * their admin status right away and again after a delay. The delayed resend uses a countdown map:
 * the join handler fills it, the disconnect handler clears it and the end-of-tick handler counts
 * it down.
 */
package dev.apter.schemnexus;

import dev.apter.schemnexus.block.SchematicNexusBlock;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.export.NexusChunkTickets;
import dev.apter.schemnexus.network.NexusNetworking;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class SchemNexusEvents {

    /**
     * Delay of 40 ticks, about two seconds at the normal 20 ticks per second.
     */
    private static final int ADMIN_STATUS_RESEND_DELAY_TICKS = 40;

    /**
     * Player UUID to ticks left before the resend; a rejoin overwrites the countdown, so each
     * player has at most one entry.
     */
    private static final Map<UUID, Integer> pendingAdminResend = new ConcurrentHashMap<>();

    private SchemNexusEvents() {}

    public static void register() {
        // Returning false cancels the break; other blocks and client-side worlds always pass.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (!(state.method_26204() instanceof SchematicNexusBlock)) {
                return true;
            }
            if (world.field_9236) {
                return true;
            }
            if (!NexusPermissions.isNexusAdmin(player)) {
                return false;
            }
            // Cleanup runs only for breaks that are allowed. The anchor is released first, then
            // the record is tombstoned by world key and position. A database failure is logged and
            // does not stop the break.
            if (blockEntity instanceof SchematicNexusBlockEntity && world instanceof class_3218 sw) {
                NexusChunkTickets.releaseAnchor(sw, pos);
                try {
                    NexusDatabase db = NexusDatabase.get();
                    if (db != null) {
                        db.tombstoneAt(sw.method_27983().method_29177(), pos);
                    }
                } catch (Exception e) {
                    SchemNexus.LOGGER.error("Failed to tombstone nexus", e);
                }
            }
            return true;
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            sendAdminStatus(handler.field_14140);
            pendingAdminResend.put(handler.field_14140.method_5667(), ADMIN_STATUS_RESEND_DELAY_TICKS);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                pendingAdminResend.remove(handler.field_14140.method_5667()));

        ServerTickEvents.END_SERVER_TICK.register(SchemNexusEvents::tickPendingAdminResend);
    }

    public static void sendAdminStatus(class_3222 player) {
        if (player == null || player.field_13987 == null) {
            return;
        }
        NexusNetworking.sendAdminStatus(player, NexusPermissions.isNexusAdmin(player));
    }

    /**
     * Worked example: an entry set to 40 on join drops to 0 on the 40th end-of-tick call. It is
     * then removed, and the status is sent only if the player can still be found.
     */
    private static void tickPendingAdminResend(MinecraftServer server) {
        if (pendingAdminResend.isEmpty()) {
            return;
        }

        // The explicit iterator lets entries be updated with setValue and removed with it.remove()
        // during iteration.
        Iterator<Map.Entry<UUID, Integer>> it = pendingAdminResend.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            int remaining = entry.getValue() - 1;
            if (remaining > 0) {
                entry.setValue(remaining);
                continue;
            }

            it.remove();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player != null) {
                sendAdminStatus(player);
            }
        }
    }
}
