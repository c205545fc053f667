/*
 * Handles nexus configuration packets on the server and sends preview and admin-status packets
 * back. The NEXUS_UI receiver decodes each packet into plain values, then schedules handleToggle
 * or handleCheckOrDone on the server thread. Both handlers look up the SchematicNexusBlockEntity
 * at the sent position and check admin permission. handleCheckOrDone then validates the settings,
 * applies them as a draft and persists them. Depending on the action, it sends a preview built by
 * sendPreview or queues an export.
 */
package dev.apter.schemnexus.network;

import dev.apter.schemnexus.NexusPermissions;
import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.block.SchematicNexusBlock;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.export.ExportBatchLoader;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.export.FacingRelativeCoords;
import dev.apter.schemnexus.export.VolumeMath;
import dev.apter.schemnexus.screen.NexusScreenHandler;
import dev.apter.schemnexus.storage.NexusDatabase;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class NexusNetworking {
	public static final class_2960 NEXUS_UI = new class_2960("schemnexus", "nexus_ui");
	public static final class_2960 NEXUS_ADMIN = new class_2960("schemnexus", "nexus_admin");
	public static final class_2960 NEXUS_PREVIEW = new class_2960("schemnexus", "nexus_preview");

	/**
	 * These are the action codes sent in the byte after the position. Toggle packets carry only
	 * one boolean after it, and the others carry the full settings payload.
	 */
	public static final byte ACTION_CHECK = 0;
	public static final byte ACTION_DONE = 1;
	public static final byte ACTION_TOGGLE = 2;
	public static final byte ACTION_EXPORT_NOW = 3;

	private NexusNetworking() {
	}

	public static void registerServer() {
		// Every field is read here, in the order the sender writes it, so the task passed to
		// server.execute holds only captured values and never touches the buffer.
		ServerPlayNetworking.registerGlobalReceiver(NEXUS_UI, (server, player, handler, buf, responseSender) -> {
			class_2338 pos = buf.method_10811();
			byte action = buf.readByte();
			if (action == ACTION_TOGGLE) {
				boolean on = buf.readBoolean();
				server.execute(() -> handleToggle(player, pos, on));
				return;
			}
			// An optional value follows this flag; it is read only to advance the buffer.
			boolean hasUuid = buf.readBoolean();
			if (hasUuid) {
				buf.method_10790();
			}
			// The sent facing is read but unused; the block state's facing is authoritative.
			class_2350.method_10143(buf.readUnsignedByte() & 0xFF);

			class_2382 c1 = new class_2382(buf.method_10816(), buf.method_10816(), buf.method_10816());
			class_2382 c2 = new class_2382(buf.method_10816(), buf.method_10816(), buf.method_10816());
			class_2382 anchor = new class_2382(buf.method_10816(), buf.method_10816(), buf.method_10816());
			// The name is capped at 256 characters and trimmed, so a name of only spaces arrives
			// empty and is rejected later.
			String baseName = buf.method_10800(256).trim();
			int gap = buf.method_10816();
			int stack = buf.method_10816();
			int mask = buf.method_10816();
			boolean configuredFlag = buf.readBoolean();
			boolean exportOn = buf.readBoolean();
			String metaJson = buf.method_10800(32000);
			server.execute(() -> handleCheckOrDone(player, pos, action, c1, c2, anchor, baseName, gap, stack,
					mask, configuredFlag, exportOn, metaJson));
		});
	}

	/**
	 * Does nothing if no nexus is at pos, and a non-admin is told so. A toggle on an unconfigured
	 * nexus is ignored without any message, and a failed setExportEnabled reports persist_failed.
	 */
	private static void handleToggle(class_3222 player, class_2338 pos, boolean on) {
		class_1937 world = player.method_37908();
		class_2586 be = world.method_8321(pos);
		if (!(be instanceof SchematicNexusBlockEntity nexus)) {
			return;
		}
		if (!NexusPermissions.isNexusAdmin(player)) {
			player.method_7353(class_2561.method_43471("message.schemnexus.no_permission"), false);
			return;
		}
		if (nexus.isConfigured() && !nexus.setExportEnabled(on)) {
			player.method_7353(class_2561.method_43471("message.schemnexus.persist_failed"), false);
		}
	}

	private static void handleCheckOrDone(class_3222 player, class_2338 pos, byte action, class_2382 c1,
			class_2382 c2, class_2382 anchorLocal, String baseName, int gap, int stack, int mask,
			boolean configuredFlag, boolean exportOn, String metaJson) {
		class_1937 world = player.method_37908();
		if (!(world instanceof class_3218 sw)) {
			return;
		}
		class_2586 be = world.method_8321(pos);
		if (!(be instanceof SchematicNexusBlockEntity nexus)) {
			return;
		}
		if (!NexusPermissions.isNexusAdmin(player)) {
			player.method_7353(class_2561.method_43471("message.schemnexus.no_permission"), false);
			return;
		}
		// For example, stack 0 or gap -1 is rejected before the block entity is changed.
		if (baseName.isEmpty() || stack < 1 || gap < 0) {
			player.method_7353(class_2561.method_43471("message.schemnexus.invalid_settings"), false);
			return;
		}

		class_2680 st = world.method_8320(pos);
		// Without the facing property the local offsets cannot be turned into world ones, so the
		// packet is dropped silently.
		if (!st.method_28498(SchematicNexusBlock.field_11177)) {
			return;
		}
		class_2350 blockFacing = st.method_11654(SchematicNexusBlock.field_11177);

		EnumSet<ExportFormat> formats = SchematicNexusBlockEntity.formatsFromMask(mask);
		List<Map.Entry<String, String>> meta = NexusScreenHandler.parseMetadata(metaJson);
		// Apply UI state on every action.
		nexus.applyDraft(c1, c2, anchorLocal, baseName, gap, stack, formats, meta, exportOn);

		// Done always marks the nexus configured. Export-now does so only for a nexus not yet
		// configured, so an export can start from an unconfigured one, while check leaves the flag
		// alone.
		if (action == ACTION_DONE) {
			nexus.markConfiguredDone(exportOn);
		} else if (action == ACTION_EXPORT_NOW && !nexus.isConfigured()) {
			nexus.markConfiguredDone(exportOn);
		}

		// The label goes to persistToDatabase. An unknown code such as 7 becomes "action-7"; it
		// still applies and persists the draft, but then takes none of the branches below.
		String actionName = switch (action) {
			case ACTION_CHECK -> "check";
			case ACTION_DONE -> "done";
			case ACTION_EXPORT_NOW -> "export-now";
			default -> "action-" + action;
		};
		boolean persisted = nexus.persistToDatabase(actionName);
		if (!persisted) {
			player.method_7353(class_2561.method_43471("message.schemnexus.persist_failed"), false);
		}

		if (action == ACTION_CHECK) {
			sendPreview(player, sw,
					pos, blockFacing,
					c1, c2, anchorLocal,
					gap, stack);
			// As for done, method_7346 is called on the player, here after the preview is sent.
			player.method_7346();
		} else if (action == ACTION_DONE) {
			player.method_7346();
		} else if (action == ACTION_EXPORT_NOW) {
			// An export is queued only after a successful save; the failed save was already
			// reported above.
			if (!persisted) {
				return;
			}
			NexusDatabase.NexusRow row = NexusDatabase.NexusRow.fromBlockEntity(sw, nexus);
			if (row != null) {
				ExportBatchLoader.enqueueRow(player.method_5682(), row);
			} else {
				SchemNexus.LOGGER.error("Export now aborted: could not build row for nexus at {}", pos);
				player.method_7353(class_2561.method_43471("message.schemnexus.persist_failed"), false);
			}
		}
	}

	/**
	 * Converts both corners and the anchor from facing-local to world offsets. VolumeMath then
	 * lays out the stacked boxes and anchor positions for the given stack and gap around nexusPos.
	 */
	private static void sendPreview(class_3222 player, class_3218 world,
			class_2338 nexusPos,
			class_2350 facing,
			class_2382 c1,
			class_2382 c2,
			class_2382 anchorLocal,
			int gap,
			int stack) {
		class_2382 w1 = FacingRelativeCoords.localToWorldOffset(facing, c1);
		class_2382 w2 = FacingRelativeCoords.localToWorldOffset(facing, c2);
		List<class_238> boxes = VolumeMath.stackedWorldBoxes(nexusPos, w1, w2, facing, stack, gap);
		class_2382 wAnchor = FacingRelativeCoords.localToWorldOffset(facing, anchorLocal);
		List<class_2338> anchorBlocks = VolumeMath.stackedAnchorWorldPositions(nexusPos, wAnchor, w1, w2, facing,
				stack, gap);

		// The client reads this layout: the world's registry id as a string, a fixed int 400, then
		// the box count with six doubles per box in the order written, then the anchor count and
		// positions.
		class_2540 out = PacketByteBufs.create();
		out.method_10814(world.method_27983().method_29177().toString());
		out.method_10804(400);
		out.method_10804(boxes.size());
		for (class_238 b : boxes) {
			out.writeDouble(b.field_1323);
			out.writeDouble(b.field_1322);
			out.writeDouble(b.field_1321);
			out.writeDouble(b.field_1320);
			out.writeDouble(b.field_1325);
			out.writeDouble(b.field_1324);
		}
		out.method_10804(anchorBlocks.size());
		for (class_2338 ap : anchorBlocks) {
			out.method_10807(ap);
		}
		ServerPlayNetworking.send(player, NEXUS_PREVIEW, out);
	}

	/**
	 * The payload is a single boolean on NEXUS_ADMIN.
	 */
	public static void sendAdminStatus(class_3222 player, boolean admin) {
		class_2540 buf = PacketByteBufs.create();
		buf.writeBoolean(admin);
		ServerPlayNetworking.send(player, NEXUS_ADMIN, buf);
	}
}
