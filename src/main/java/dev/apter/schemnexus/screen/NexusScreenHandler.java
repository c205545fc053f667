/*
 * Holds the Schematic Nexus form values that the nexus screen reads. On the server, the
 * block-entity constructor copies each value straight from the block entity. On the client, the
 * buffer constructor reads the position and then calls readForm, so the field order in the buffer
 * must match whatever writes it. Export formats travel as one int with a bit per ExportFormat
 * ordinal. Static helpers turn metadata JSON into ordered key/value rows and back through
 * SchemNexus.GSON.
 */
package dev.apter.schemnexus.screen;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.registry.ModScreenHandlers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2540;

/**
 * No inventory slots — only a single BlockEntity reference on the server.
 * On the client the form values are read from the opening packet buffer.
 */
public class NexusScreenHandler extends class_1703 {
	/**
	 * On the client this is the first value taken from the buffer, ahead of every form field.
	 */
	private final class_2338 pos;
	/**
	 * Null on the client, so callers of getBlockEntity must handle null there.
	 */
	private final SchematicNexusBlockEntity be;

	/**
	 * Stays null when the buffer's leading boolean flag is false.
	 */
	private UUID nexusUuid;
	private class_2350 facing = class_2350.field_11043;
	private class_2382 cornerA = class_2382.field_11176;
	private class_2382 cornerB = class_2382.field_11176;
	private class_2382 anchor = class_2382.field_11176;
	private String baseName = "";
	private int gapBlocks;
	private int stackCount = 1;
	/**
	 * Bit n is set when the format with ordinal n is enabled, so formats with ordinals 0 and 2
	 * give 0b101, which is 5.
	 */
	private int formatMask;
	private boolean configured;
	private boolean exportEnabled;
	private String metadataJson = "{}";

	/**
	 * Client-side constructor: no block entity is available, so every value comes from the opening
	 * buffer.
	 */
	public NexusScreenHandler(int syncId, class_1661 inv, class_2540 buf) {
		super(ModScreenHandlers.NEXUS, syncId);
		this.pos = buf.method_10811();
		this.be = null;
		this.readForm(buf);
	}

	/**
	 * Server-side constructor: the values are read from the live block entity instead of a buffer.
	 */
	public NexusScreenHandler(int syncId, class_1661 inv, SchematicNexusBlockEntity be) {
		super(ModScreenHandlers.NEXUS, syncId);
		this.pos = be.method_11016();
		this.be = be;
		this.nexusUuid = be.getNexusUuid();
		this.facing = be.getFacing();
		this.cornerA = be.getCornerA();
		this.cornerB = be.getCornerB();
		this.anchor = be.getAnchor();
		this.baseName = be.getBaseName();
		this.gapBlocks = be.getGapBlocks();
		this.stackCount = be.getStackCount();
		this.formatMask = formatMaskFromSet(be.getFormats());
		this.configured = be.isConfigured();
		this.exportEnabled = be.isExportEnabled();
		this.metadataJson = be.getMetadataJson();
	}

	private static int formatMaskFromSet(EnumSet<ExportFormat> formats) {
		int m = 0;
		for (ExportFormat f : formats) {
			// Each format sets exactly one bit, so the result depends only on which formats are
			// present and not on the set's order.
			m |= 1 << f.ordinal();
		}
		return m;
	}

	/**
	 * The order of reads here is the wire format, so reordering, adding or removing a read shifts
	 * every later field.
	 */
	private void readForm(class_2540 buf) {
		if (buf.readBoolean()) {
			this.nexusUuid = buf.method_10790();
		}
		// The byte is masked to the range 0 to 255 before it is passed on.
		this.facing = class_2350.method_10143(buf.readUnsignedByte() & 0xFF);
		this.cornerA = new class_2382(buf.method_10816(), buf.method_10816(), buf.method_10816());
		this.cornerB = new class_2382(buf.method_10816(), buf.method_10816(), buf.method_10816());
		this.anchor = new class_2382(buf.method_10816(), buf.method_10816(), buf.method_10816());
		this.baseName = buf.method_10800(256);
		this.gapBlocks = buf.method_10816();
		this.stackCount = buf.method_10816();
		this.formatMask = buf.method_10816();
		this.configured = buf.readBoolean();
		this.exportEnabled = buf.readBoolean();
		this.metadataJson = buf.method_10800(32000);
	}

	public class_2338 getPos() {
		return pos;
	}

	public SchematicNexusBlockEntity getBlockEntity() {
		return be;
	}

	public UUID getNexusUuid() {
		return nexusUuid;
	}

	public class_2350 getFacing() {
		return facing;
	}

	public class_2382 getCornerA() {
		return cornerA;
	}

	public class_2382 getCornerB() {
		return cornerB;
	}

	public class_2382 getAnchor() {
		return anchor;
	}

	public String getBaseName() {
		return baseName;
	}

	public int getGapBlocks() {
		return gapBlocks;
	}

	public int getStackCount() {
		return stackCount;
	}

	public int getFormatMask() {
		return formatMask;
	}

	public boolean isConfigured() {
		return configured;
	}

	public boolean isExportEnabled() {
		return exportEnabled;
	}

	public String getMetadataJson() {
		return metadataJson;
	}

	/**
	 * Delegates to the block entity so that client and server decode masks the same way.
	 */
	public static EnumSet<ExportFormat> formatsFromMaskClient(int mask) {
		return SchematicNexusBlockEntity.formatsFromMask(mask);
	}

	@SuppressWarnings("unchecked")
	public static List<Map.Entry<String, String>> parseMetadata(String json) {
		List<Map.Entry<String, String>> list = new ArrayList<>();
		if (json == null || json.isBlank()) {
			return list;
		}
		Map<String, Object> map = SchemNexus.GSON.fromJson(json, Map.class);
		if (map == null) {
			return list;
		}
		for (Map.Entry<String, Object> e : map.entrySet()) {
			list.add(Map.entry(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue())));
		}
		return list;
	}

	/**
	 * LinkedHashMap keeps the row order. When a key is duplicated, the later row's value wins but
	 * the key keeps its first position.
	 */
	public static String metadataToJson(List<Map.Entry<String, String>> rows) {
		LinkedHashMap<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : rows) {
			m.put(e.getKey(), e.getValue());
		}
		return SchemNexus.GSON.toJson(m);
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		// Returns this constant for every slot, since the handler has no slots.
		return class_1799.field_8037;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Measures from the centre of the block, which is each coordinate plus 0.5, and compares
		// the result against 144.0.
		return player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 144.0D;
	}
}
