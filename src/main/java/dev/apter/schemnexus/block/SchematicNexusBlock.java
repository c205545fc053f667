/*
 * Defines the nexus block: a block with the parent's field_11177 property plus an ACTIVE flag,
 * which owns a SchematicNexusBlockEntity. On the server it ticks that entity and lets only admins
 * open its screen. On placement it syncs the active flag from the entity, acquires a chunk anchor
 * and persists the entity to the database. Breaking is handled in SchemNexusEvents, which releases
 * the anchor and tombstones the record.
 */
package dev.apter.schemnexus.block;

import dev.apter.schemnexus.NexusPermissions;
import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.SchemNexusEvents;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.export.NexusChunkTickets;
import dev.apter.schemnexus.registry.ModBlockEntities;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class SchematicNexusBlock extends class_2383 implements class_2343 {
    /**
     * ACTIVE is false in the default state and in the placement state; syncActiveToBlockstate
     * later sets it from the entity.
     */
    public static final class_2746 ACTIVE = class_2746.method_11825("active");

    public SchematicNexusBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564()
                .method_11657(ACTIVE, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(field_11177);
        builder.method_11667(ACTIVE);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SchematicNexusBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // No ticker is returned on the client or for another block-entity type, so the cast below
        // only receives the nexus entity.
        if (world.field_9236 || type != ModBlockEntities.SCHEMATIC_NEXUS) {
            return null;
        }
        return (tickerWorld, pos, st, blockEntity) ->
                SchematicNexusBlockEntity.tick(tickerWorld, pos, st, (SchematicNexusBlockEntity) blockEntity);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // The client answers at once; the permission check and screen opening happen only on the
        // server.
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        // Non-admins get a translated message, and the interaction ends without opening anything.
        if (!NexusPermissions.isNexusAdmin(player)) {
            player.method_7353(class_2561.method_43471("message.schemnexus.no_permission"), false);
            return class_1269.field_5814;
        }

        class_2586 be = world.method_8321(pos);
        if (be instanceof SchematicNexusBlockEntity nexus) {
            // Admin status is sent just before the screen opens, so the client holds the current
            // flag when the screen appears.
            if (player instanceof class_3222 spe) {
                SchemNexusEvents.sendAdminStatus(spe);
                spe.method_17355(nexus);
            }
            return class_1269.field_21466;
        }
        // Returned when no nexus entity is found at the position.
        return class_1269.field_5811;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
            class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Placement work runs only in a server world. A failed persist is only logged; the block
        // and its anchor stay in place.
        if (!world.field_9236 && world instanceof class_3218 sw) {
            if (world.method_8321(pos) instanceof SchematicNexusBlockEntity nexus) {
                nexus.syncActiveToBlockstate();
                NexusChunkTickets.acquireAnchor(sw, pos);
                if (!nexus.persistToDatabase("place")) {
                    SchemNexus.LOGGER.error("Failed to persist nexus on place at {}", pos);
                }
            }
        }
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Facing comes from method_10153 of the context's method_8042, and ACTIVE always starts
        // false.
        return method_9564()
                .method_11657(field_11177, ctx.method_8042().method_10153())
                .method_11657(ACTIVE, false);
    }
}
