/*
 * Client end of the mod's custom packets: register installs two global receivers that decode
 * server packets and hand the results to SchemNexusClientState and NexusPreviewState, while
 * sendToggle and sendForm encode UI actions for a block position and send them on the NEXUS_UI
 * channel. Both senders start with the position and then an action byte, so the server must read
 * every field in exactly the order written here.
 */
package dev.apter.schemnexus.client;

import dev.apter.schemnexus.network.NexusNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public final class NexusClientNetworking {
    private NexusClientNetworking() {
    }

    /**
     * Must run once during client start-up, before these packets arrive. Each receiver reads the
     * whole buffer where it is called and only defers the state update through client.execute.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(NexusNetworking.NEXUS_ADMIN, (client, handler, buf, responseSender) -> {
            boolean admin = buf.readBoolean();
            // The flag is read first and then applied on the client thread rather than being set
            // directly from the receiver.
            client.execute(() -> SchemNexusClientState.setNexusAdmin(admin));
        });

        ClientPlayNetworking.registerGlobalReceiver(NexusNetworking.NEXUS_PREVIEW, (client, handler, buf, responseSender) -> {
            // Packet layout: a dimension string read with a 512 limit, a tick count, a box count,
            // six doubles per box in constructor order, an anchor count, then that many positions.
            String dimStr = buf.method_10800(512);
            int ticks = buf.method_10816();
            int n = buf.method_10816();
            List<class_238> boxes = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                double x1 = buf.readDouble();
                double y1 = buf.readDouble();
                double z1 = buf.readDouble();
                double x2 = buf.readDouble();
                double y2 = buf.readDouble();
                double z2 = buf.readDouble();
                boxes.add(new class_238(x1, y1, z1, x2, y2, z2));
            }
            int anchorCount = buf.method_10816();
            // Math.max keeps the capacity from going negative, which would make ArrayList throw; a
            // negative count then simply adds no anchors.
            List<class_2338> anchors = new ArrayList<>(Math.max(0, anchorCount));
            for (int i = 0; i < anchorCount; i++) {
                anchors.add(buf.method_10811());
            }
            class_2960 id = class_2960.method_12829(dimStr);
            // If the identifier parse gives null, the whole preview is dropped; the buffer has
            // already been read to the end, so no bytes are left behind.
            if (id == null) {
                return;
            }
            class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223, id);
            client.execute(() -> NexusPreviewState.setFromNetwork(dim, boxes, ticks, anchors));
        });
    }

    /**
     * Toggle packet layout: position, the ACTION_TOGGLE byte, then the new enabled flag.
     */
    public static void sendToggle(class_2338 pos, boolean enabled) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.writeByte(NexusNetworking.ACTION_TOGGLE);
        buf.writeBoolean(enabled);
        ClientPlayNetworking.send(NexusNetworking.NEXUS_UI, buf);
    }

    public static void sendForm(
            class_2338 pos,
            byte action,
            @Nullable UUID nexusUuid,
            class_2350 facing,
            class_2382 a,
            class_2382 b,
            class_2382 anchor,
            String baseName,
            int gap,
            int stack,
            int formatMask,
            boolean configured,
            boolean exportEnabled,
            String metadataJson
    ) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.writeByte(action);
        // The presence flag tells the reader whether a UUID follows; with null only the flag goes
        // out.
        buf.writeBoolean(nexusUuid != null);
        if (nexusUuid != null) {
            buf.method_10797(nexusUuid);
        }
        buf.writeByte(facing.method_10146());
        // The corners a, b and anchor go out as nine ints, three components each, in a, b, anchor
        // order.
        buf.method_10804(a.method_10263());
        buf.method_10804(a.method_10264());
        buf.method_10804(a.method_10260());
        buf.method_10804(b.method_10263());
        buf.method_10804(b.method_10264());
        buf.method_10804(b.method_10260());
        buf.method_10804(anchor.method_10263());
        buf.method_10804(anchor.method_10264());
        buf.method_10804(anchor.method_10260());
        buf.method_10814(baseName);
        buf.method_10804(gap);
        buf.method_10804(stack);
        buf.method_10804(formatMask);
        // The two booleans come after the three ints, and metadataJson is the last field.
        buf.writeBoolean(configured);
        buf.writeBoolean(exportEnabled);
        buf.method_10814(metadataJson);
        ClientPlayNetworking.send(NexusNetworking.NEXUS_UI, buf);
    }
}
