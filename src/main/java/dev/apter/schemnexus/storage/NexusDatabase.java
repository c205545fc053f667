package dev.apter.schemnexus.storage;

import dev.apter.schemnexus.SchemNexus;
import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.export.ExportChunkBounds;
import dev.apter.schemnexus.export.ExportFormat;
import dev.apter.schemnexus.export.FacingRelativeCoords;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent, per-world registry of placed Schematic Nexus blocks, stored in SQLite. Rows of removed
 * blocks are tombstoned so we know they are no longer "placed".
 */
public final class NexusDatabase implements AutoCloseable {
	/**
	 * The only live database; it is null before open and after either close path, so callers of
	 * get must handle null.
	 */
	private static NexusDatabase instance;

	private final Connection connection;

	private NexusDatabase(Connection connection) {
		this.connection = connection;
	}

	public static NexusDatabase get() {
		return instance;
	}

	public static void open(MinecraftServer server) throws SQLException {
		// Closing first means a repeated open replaces the old connection instead of leaving it
		// open.
		closeQuietly();
		Path root = server.method_27050(class_5218.field_24188);
		Path dir = root.resolve("schemnexus");
		try {
			Files.createDirectories(dir);
		} catch (IOException exception) {
			// Directory failures are rethrown as SQLException so callers of open deal with a
			// single exception type.
			throw new SQLException("Could not create database directory", exception);
		}

		Path dbPath = dir.resolve("schemnexus.db");
		// The absolute path keeps the JDBC URL independent of the process working directory.
		String url = "jdbc:sqlite:" + dbPath.toAbsolutePath();
		Connection c = DriverManager.getConnection(url);
		c.setAutoCommit(true);
		instance = new NexusDatabase(c);
		// Each open brings an older file up to the current columns before any read or write uses
		// it.
		instance.migrate();
		SchemNexus.LOGGER.info("SchemNexus database at {}", dbPath);
	}

	public static void closeQuietly() {
		if (instance != null) {
			try {
				// Close errors are swallowed and instance is cleared regardless, so a later open
				// starts from nothing.
				instance.connection.close();
			} catch (SQLException ignored) {
			}
			instance = null;
		}
	}

	private void migrate() throws SQLException {
		try (Statement st = connection.createStatement()) {
			st.execute("""
				CREATE TABLE IF NOT EXISTS nexuses (
				  uuid TEXT PRIMARY KEY NOT NULL,
				  dimension TEXT NOT NULL,
				  x INTEGER NOT NULL,
				  y INTEGER NOT NULL,
				  z INTEGER NOT NULL,
				  facing TEXT NOT NULL,
				  ax INTEGER NOT NULL, ay INTEGER NOT NULL, az INTEGER NOT NULL,
				  bx INTEGER NOT NULL, by INTEGER NOT NULL, bz INTEGER NOT NULL,
				  base_name TEXT NOT NULL,
				  gap INTEGER NOT NULL,
				  stack_count INTEGER NOT NULL,
				  formats_json TEXT NOT NULL,
				  metadata_json TEXT NOT NULL,
				  active INTEGER NOT NULL,
				  removed INTEGER NOT NULL,
				  configured INTEGER NOT NULL,
				  updated_at INTEGER NOT NULL
				)
				""");
			// The index covers the same three columns that listSchedulable filters on.
			st.execute("CREATE INDEX IF NOT EXISTS idx_nexuses_sched ON nexuses(active, removed, configured)");
		}
		// Order matters: corners become local before the anchor backfill averages them, and the
		// anchor step stamps version 2 before the chunk-bounds step checks for less than 3;
		// reversed, a new file would be stamped 3 first and the anchor backfill would be skipped.
		ensureCornersLocalColumn();
		migrateWorldCornersToLocal();
		ensureAnchorColumns();
		ensureChunkBoundsColumns();
	}

	/**
	 * Adds the {@code min_cx/max_cx/min_cz/max_cz} export chunk-bounds columns once (old DBs), backfills
	 * the bounds for placed rows, and stamps version 3 so the backfill runs once.
	 */
	private void ensureChunkBoundsColumns() throws SQLException {
		for (String ddl : new String[] {
			"ALTER TABLE nexuses ADD COLUMN min_cx INTEGER",
			"ALTER TABLE nexuses ADD COLUMN max_cx INTEGER",
			"ALTER TABLE nexuses ADD COLUMN min_cz INTEGER",
			"ALTER TABLE nexuses ADD COLUMN max_cz INTEGER"
		}) {
			try (Statement st = connection.createStatement()) {
				st.execute(ddl);
			} catch (SQLException e) {
				String m = e.getMessage();
				// SQLite has no ADD COLUMN IF NOT EXISTS, so each ALTER is attempted and a
				// duplicate column error is read as the column already existing; any other error,
				// or one without a message, propagates.
				if (m == null || !m.toLowerCase().contains("duplicate column")) {
					throw e;
				}
			}
		}
		// On a new file the table is empty, so this only stamps version 3; the bound columns stay
		// nullable, which NexusRow.read uses to tell rows without bounds.
		if (pragmaUserVersion() < 3) {
			backfillChunkBounds();
			try (Statement st = connection.createStatement()) {
				st.execute("PRAGMA user_version = 3");
			}
		}
	}

	private void backfillChunkBounds() throws SQLException {
		// Only placed rows are backfilled, so tombstoned rows keep null bounds.
		String select =
			"SELECT uuid, dimension, x, y, z, facing, ax, ay, az, bx, by, bz, stack_count, gap, corners_local "
				+ "FROM nexuses WHERE removed=0";
		try (Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(select)) {
			String upd =
				"UPDATE nexuses SET min_cx=?, max_cx=?, min_cz=?, max_cz=? WHERE uuid=?";
			while (rs.next()) {
				class_2338 pos = new class_2338(
					rs.getInt("x"), rs.getInt("y"), rs.getInt("z"));
				class_2350 facing = class_2350.method_10168(rs.getString("facing"));
				if (facing == null) {
					// Unparseable facing text falls back to field_11043, so the row still gets
					// bounds.
					facing = class_2350.field_11043;
				}
				class_2382 cornerA = new class_2382(
					rs.getInt("ax"), rs.getInt("ay"), rs.getInt("az"));
				class_2382 cornerB = new class_2382(
					rs.getInt("bx"), rs.getInt("by"), rs.getInt("bz"));
				int stackCount = rs.getInt("stack_count");
				int gap = rs.getInt("gap");
				boolean cornersLocal = rs.getInt("corners_local") != 0;
				// Bounds use the stored corners with the row's own corners_local flag, and
				// class_2382.field_11176 as the anchor rather than the arx/aru/arb columns.
				ExportChunkBounds.Bounds bounds = ExportChunkBounds.fromBlockEntity(
					pos,
					cornerA,
					cornerB,
					class_2382.field_11176,
					facing,
					stackCount,
					gap,
					cornersLocal);
				// A statement is prepared per row while the outer result set stays open on the
				// same connection.
				try (PreparedStatement ps = connection.prepareStatement(upd)) {
					ps.setInt(1, bounds.minCx());
					ps.setInt(2, bounds.maxCx());
					ps.setInt(3, bounds.minCz());
					ps.setInt(4, bounds.maxCz());
					ps.setString(5, rs.getString("uuid"));
					ps.executeUpdate();
				}
			}
		}
	}

	/**
	 * Adds the anchor columns once (old DBs), backfills them from the corner midpoint (ground anchor),
	 * and stamps {@code PRAGMA user_version = 2} so the backfill runs exactly once and new rows are
	 * authoritative.
	 */
	private void ensureAnchorColumns() throws SQLException {
		for (String ddl : new String[] {
			"ALTER TABLE nexuses ADD COLUMN arx INTEGER NOT NULL DEFAULT 0",
			"ALTER TABLE nexuses ADD COLUMN aru INTEGER NOT NULL DEFAULT 0",
			"ALTER TABLE nexuses ADD COLUMN arb INTEGER NOT NULL DEFAULT 0"
		}) {
			try (Statement st = connection.createStatement()) {
				st.execute(ddl);
			} catch (SQLException e) {
				String m = e.getMessage();
				if (m == null || !m.toLowerCase().contains("duplicate column")) {
					throw e;
				}
			}
		}
		// On old files the ALTER default left every anchor at 0, so this replaces it with the
		// corner midpoint: ax=-3, bx=4 gives arx=0 by integer division, and ay=5, by=2 gives
		// aru=2. Stamping version 2 right after keeps this to one run per file.
		if (pragmaUserVersion() < 2) {
			try (Statement st = connection.createStatement()) {
				st.execute(
					"UPDATE nexuses SET arx = (ax + bx) / 2, aru = CASE WHEN ay < by THEN ay ELSE by END, arb = (az + bz) / 2");
				st.execute("PRAGMA user_version = 2");
			}
		}
	}

	private int pragmaUserVersion() throws SQLException {
		try (Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery("PRAGMA user_version")) {
			return rs.getInt(1);
		}
	}

	/** Adds the {@code corners_local} column for databases created before relative storage. */
	private void ensureCornersLocalColumn() throws SQLException {
		try (Statement st = connection.createStatement()) {
			// Existing rows get 0, which marks their corners as world-space for
			// migrateWorldCornersToLocal.
			st.execute("ALTER TABLE nexuses ADD COLUMN corners_local INTEGER NOT NULL DEFAULT 0");
		} catch (SQLException e) {
			String m = e.getMessage();
			if (m == null || !m.toLowerCase().contains("duplicate column")) {
				throw e;
			}
		}
	}

	/**
	 * Converts world-space corners of rows not yet marked {@code corners_local} to facing-local
	 * coordinates; missing or vertical facings are treated as north.
	 */
	private void migrateWorldCornersToLocal() throws SQLException {
		// Setting corners_local=1 in the same update takes each row out of this selection, so
		// conversion happens once per row even though this runs on every open.
		String select = "SELECT uuid, facing, ax, ay, az, bx, by, bz FROM nexuses WHERE corners_local = 0";
		try (Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(select)) {
			String upd =
				"UPDATE nexuses SET ax=?, ay=?, az=?, bx=?, by=?, bz=?, corners_local=1 "
					+ "WHERE uuid=?";
			while (rs.next()) {
				class_2350 f = class_2350.method_10168(rs.getString("facing"));
				if (f == null || f.method_10166() == class_2350.class_2351.field_11052) {
					f = class_2350.field_11043;
				}
				class_2382 wa = new class_2382(
					rs.getInt("ax"), rs.getInt("ay"), rs.getInt("az"));
				class_2382 wb = new class_2382(
					rs.getInt("bx"), rs.getInt("by"), rs.getInt("bz"));
				// Only the corners are converted; the block's own x, y, z stay in world space.
				class_2382 la = FacingRelativeCoords.worldOffsetToLocal(
					f, wa);
				class_2382 lb = FacingRelativeCoords.worldOffsetToLocal(
					f, wb);
				try (PreparedStatement ps = connection.prepareStatement(upd)) {
					ps.setInt(1, la.method_10263());
					ps.setInt(2, la.method_10264());
					ps.setInt(3, la.method_10260());
					ps.setInt(4, lb.method_10263());
					ps.setInt(5, lb.method_10264());
					ps.setInt(6, lb.method_10260());
					ps.setString(7, rs.getString("uuid"));
					ps.executeUpdate();
				}
			}
		}
	}

	@Override
	public void close() throws SQLException {
		// Close errors propagate, and instance is cleared only after a successful close.
		connection.close();
		instance = null;
	}

	/** Links the BE to the DB UUID for this world position, or assigns a fresh UUID if none exists yet. */
	public UUID bindIdentityToPosition(class_3218 world, SchematicNexusBlockEntity be) throws SQLException {
		// Lookup is by dimension id string plus exact block coordinates and ignores tombstoned
		// rows, so a block placed where a removed one stood gets a fresh UUID.
		class_2960 dim = world.method_27983().method_29177();
		class_2338 p = be.method_11016();
		try (PreparedStatement ps = connection.prepareStatement(
			"SELECT uuid FROM nexuses WHERE dimension=? AND x=? AND y=? AND z=? AND removed=0 LIMIT 1")) {
			ps.setString(1, dim.toString());
			ps.setInt(2, p.method_10263());
			ps.setInt(3, p.method_10264());
			ps.setInt(4, p.method_10260());
			try (ResultSet rs = ps.executeQuery()) {
				// With several placed rows at one position, LIMIT 1 takes one of them without a
				// defined order.
				if (rs.next()) {
					UUID dbUuid = UUID.fromString(rs.getString("uuid"));
					be.adoptDatabaseUuid(dbUuid);
					return dbUuid;
				}
			}
		}
		// No row is written here; the fresh UUID only becomes persistent when
		// upsertFromBlockEntity inserts it.
		UUID fresh = UUID.randomUUID();
		be.adoptDatabaseUuid(fresh);
		return fresh;
	}

	/**
	 * Upserts the current in-memory state of the block entity.
	 * @return {@code false} if nothing was written (e.g. the DB connection was closed)
	 */
	public boolean upsertFromBlockEntity(class_3218 world, SchematicNexusBlockEntity be) throws SQLException {
		class_2960 dim = world.method_27983().method_29177();
		class_2338 p = be.method_11016();
		// Resolving by position first makes repeated upserts from the same spot update one row
		// through ON CONFLICT(uuid) instead of inserting new rows.
		UUID u = bindIdentityToPosition(world, be);
		if (u == null) {
			return false;
		}
		// Bounds are computed with cornersLocal true, matching the corners_local=1 written below,
		// and with the block entity's own anchor.
		var bounds = ExportChunkBounds.fromBlockEntity(
			p, be.getCornerA(), be.getCornerB(), be.getAnchor(), be.getFacing(),
			be.getStackCount(), be.getGapBlocks(), true);
		String formatsJson = ExportFormatSetCodec.toJson(be.getFormats());
		String metaJson = be.getMetadataJson();
		long updatedAt = System.currentTimeMillis();
		if (connection.isClosed()) {
			return false;
		}
		String sql = """
			INSERT INTO nexuses(uuid, dimension, x, y, z, facing, ax, ay, az, bx, by, bz,
			  arx, aru, arb, base_name, gap, stack_count, formats_json, metadata_json,
			  active, removed, configured, corners_local, min_cx, max_cx, min_cz, max_cz, updated_at)
			VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
			ON CONFLICT(uuid) DO UPDATE SET
			  dimension=excluded.dimension, x=excluded.x, y=excluded.y, z=excluded.z, facing=excluded.facing,
			  ax=excluded.ax, ay=excluded.ay, az=excluded.az, bx=excluded.bx, by=excluded.by, bz=excluded.bz,
			  arx=excluded.arx, aru=excluded.aru, arb=excluded.arb,
			  base_name=excluded.base_name, gap=excluded.gap, stack_count=excluded.stack_count,
			  formats_json=excluded.formats_json, metadata_json=excluded.metadata_json,
			  active=excluded.active, removed=excluded.removed, configured=excluded.configured,
			  corners_local=excluded.corners_local,
			  min_cx=excluded.min_cx, max_cx=excluded.max_cx, min_cz=excluded.min_cz, max_cz=excluded.max_cz,
			  updated_at=excluded.updated_at
			""";
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			// i counts placeholders in column order; the 29 setters below must line up with the 29
			// question marks and column names.
			int i = 1;
			ps.setString(i++, u.toString());
			ps.setString(i++, dim.toString());
			ps.setInt(i++, p.method_10263());
			ps.setInt(i++, p.method_10264());
			ps.setInt(i++, p.method_10260());
			ps.setString(i++, be.getFacing().method_10151());
			ps.setInt(i++, be.getCornerA().method_10263());
			ps.setInt(i++, be.getCornerA().method_10264());
			ps.setInt(i++, be.getCornerA().method_10260());
			ps.setInt(i++, be.getCornerB().method_10263());
			ps.setInt(i++, be.getCornerB().method_10264());
			ps.setInt(i++, be.getCornerB().method_10260());
			ps.setInt(i++, be.getAnchor().method_10263());
			ps.setInt(i++, be.getAnchor().method_10264());
			ps.setInt(i++, be.getAnchor().method_10260());
			ps.setString(i++, be.getBaseName());
			ps.setInt(i++, be.getGapBlocks());
			ps.setInt(i++, be.getStackCount());
			ps.setString(i++, formatsJson);
			ps.setString(i++, metaJson);
			// Export-enabled maps to active, so listSchedulable picks only blocks whose export is
			// on.
			ps.setInt(i++, be.isExportEnabled() ? 1 : 0);
			ps.setInt(i++, be.isRemovedFlag() ? 1 : 0);
			ps.setInt(i++, be.isConfigured() ? 1 : 0);
			// corners_local is fixed at 1, matching the cornersLocal flag used for the bounds
			// above.
			ps.setInt(i++, 1);
			ps.setInt(i++, bounds.minCx());
			ps.setInt(i++, bounds.maxCx());
			ps.setInt(i++, bounds.minCz());
			ps.setInt(i++, bounds.maxCz());
			ps.setLong(i++, updatedAt);
			ps.executeUpdate();
		}
		return true;
	}

	public void tombstone(UUID uuid) throws SQLException {
		// Clearing active as well drops the row out of listSchedulable; a UUID with no row changes
		// nothing.
		try (PreparedStatement ps = connection.prepareStatement(
			"UPDATE nexuses SET removed=1, active=0, updated_at=? WHERE uuid=?")) {
			ps.setLong(1, System.currentTimeMillis());
			ps.setString(2, uuid.toString());
			ps.executeUpdate();
		}
	}

	public void tombstoneAt(class_2960 dimension, class_2338 pos) throws SQLException {
		// Updates every placed row at that position and leaves the timestamps of already-removed
		// rows untouched.
		try (PreparedStatement ps = connection.prepareStatement("""
			UPDATE nexuses SET removed=1, active=0, updated_at=?
			WHERE dimension=? AND x=? AND y=? AND z=? AND removed=0
			""")) {
			ps.setLong(1, System.currentTimeMillis());
			ps.setString(2, dimension.toString());
			ps.setInt(3, pos.method_10263());
			ps.setInt(4, pos.method_10264());
			ps.setInt(5, pos.method_10260());
			ps.executeUpdate();
		}
	}

	public List<NexusRow> listPlaced() throws SQLException {
		// Unconfigured and inactive rows are included; only tombstones are excluded.
		String sql = "SELECT * FROM nexuses WHERE removed=0";
		try (Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql)) {
			List<NexusRow> rows = new ArrayList<>();
			while (rs.next()) {
				rows.add(NexusRow.read(rs));
			}
			return rows;
		}
	}

	public List<NexusRow> listSchedulable() throws SQLException {
		String sql = "SELECT * FROM nexuses WHERE removed=0 AND configured=1 AND active=1";
		try (Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(sql)) {
			List<NexusRow> rows = new ArrayList<>();
			while (rs.next()) {
				rows.add(NexusRow.read(rs));
			}
			return rows;
		}
	}

	/**
	 * Immutable snapshot of one row, built either from the database by read or from a live block
	 * entity by fromBlockEntity.
	 */
	public static final class NexusRow {
		public final UUID uuid;
		public final class_5321<class_1937> worldKey;
		public final class_2338 pos;
		public final class_2350 facing;
		public final class_2338 cornerA;
		public final class_2338 cornerB;
		public final class_2338 anchor;
		public final String baseName;
		public final int gap;
		public final int stackCount;
		public final EnumSet<ExportFormat> formats;
		public final String metadataJson;
		/** When true, {@link #cornerA}/{@link #cornerB} are facing-local coordinates. */
		public final boolean cornersLocal;
		/** True when the {@code min_cx/max_cx/min_cz/max_cz} columns held a value for this row. */
		public final boolean hasChunkBounds;
		public final int minCx;
		public final int maxCx;
		public final int minCz;
		public final int maxCz;

		NexusRow(
			UUID uuid,
			class_5321<class_1937> worldKey,
			class_2338 pos,
			class_2350 facing,
			class_2338 cornerA,
			class_2338 cornerB,
			class_2338 anchor,
			String baseName,
			int gap,
			int stackCount,
			EnumSet<ExportFormat> formats,
			String metadataJson,
			boolean cornersLocal,
			boolean hasChunkBounds,
			int minCx,
			int maxCx,
			int minCz,
			int maxCz
		) {
			this.uuid = uuid;
			this.worldKey = worldKey;
			this.pos = pos;
			this.facing = facing;
			this.cornerA = cornerA;
			this.cornerB = cornerB;
			this.anchor = anchor;
			this.baseName = baseName;
			this.gap = gap;
			this.stackCount = stackCount;
			this.formats = formats;
			this.metadataJson = metadataJson;
			this.cornersLocal = cornersLocal;
			this.hasChunkBounds = hasChunkBounds;
			this.minCx = minCx;
			this.maxCx = maxCx;
			this.minCz = minCz;
			this.maxCz = maxCz;
		}

		public static NexusRow fromBlockEntity(class_3218 world, SchematicNexusBlockEntity be) {
			// Returns null when the block entity has no UUID, so no row is produced for an unbound
			// block.
			UUID u = be.getNexusUuid();
			if (u == null) {
				return null;
			}
			var bounds = ExportChunkBounds.fromBlockEntity(
				be.method_11016(), be.getCornerA(), be.getCornerB(), be.getAnchor(), be.getFacing(),
				be.getStackCount(), be.getGapBlocks(), true);
			// Corners and anchor are rebuilt as new class_2338 values from their components; both
			// flags are true because the corners are treated as local and the bounds were just
			// computed.
			return new NexusRow(
				u,
				world.method_27983(),
				be.method_11016(),
				be.getFacing(),
				new class_2338(be.getCornerA().method_10263(), be.getCornerA().method_10264(),
					be.getCornerA().method_10260()),
				new class_2338(be.getCornerB().method_10263(), be.getCornerB().method_10264(),
					be.getCornerB().method_10260()),
				new class_2338(be.getAnchor().method_10263(), be.getAnchor().method_10264(),
					be.getAnchor().method_10260()),
				be.getBaseName(),
				be.getGapBlocks(),
				be.getStackCount(),
				be.getFormats(),
				be.getMetadataJson(),
				true,
				true,
				bounds.minCx(),
				bounds.maxCx(),
				bounds.minCz(),
				bounds.maxCz()
			);
		}

		/**
		 * Reads the anchor columns, or — when those columns are missing — falls back to the corner
		 * midpoint (footprint X/Z center at the bounding box's lowest Y).
		 */
		private static class_2338 readAnchor(
			ResultSet rs,
			class_2338 a,
			class_2338 b
		)
			throws SQLException {
			try {
				// findColumn throws when arx is absent, which sends control to the midpoint
				// fallback: corners (-5,3,0) and (2,7,4) give anchor (-1,3,2), since Java division
				// truncates toward zero.
				rs.findColumn("arx");
				return new class_2338(rs.getInt("arx"), rs.getInt("aru"), rs.getInt("arb"));
			} catch (SQLException ignored) {
				return new class_2338(
					(a.method_10263() + b.method_10263()) / 2,
					Math.min(a.method_10264(), b.method_10264()),
					(a.method_10260() + b.method_10260()) / 2
				);
			}
		}

		static NexusRow read(ResultSet rs) throws SQLException {
			UUID uuid = UUID.fromString(rs.getString("uuid"));
			class_2960 id = class_2960.method_12829(rs.getString("dimension"));
			class_5321<class_1937> key =
				class_5321.method_29179(class_7924.field_41223, id);
			class_2338 pos = new class_2338(
				rs.getInt("x"), rs.getInt("y"), rs.getInt("z"));
			class_2350 facing = class_2350.method_10168(rs.getString("facing"));
			if (facing == null) {
				// Unknown facing text falls back to field_11043, as in the migrations.
				facing = class_2350.field_11043;
			}
			class_2338 a = new class_2338(
				rs.getInt("ax"), rs.getInt("ay"), rs.getInt("az"));
			class_2338 b = new class_2338(
				rs.getInt("bx"), rs.getInt("by"), rs.getInt("bz"));
			class_2338 anchor = readAnchor(rs, a, b);
			String base = rs.getString("base_name");
			int gap = rs.getInt("gap");
			int stack = rs.getInt("stack_count");
			EnumSet<ExportFormat> formats = ExportFormatSetCodec.fromJson(rs.getString("formats_json"));
			String meta = rs.getString("metadata_json");
			boolean cornersLocal = rs.getInt("corners_local") != 0;
			boolean hasChunkBounds = false;
			int minCx = 0;
			int maxCx = 0;
			int minCz = 0;
			int maxCz = 0;
			try {
				// getObject yields null for rows never given bounds, such as tombstoned rows
				// skipped by backfillChunkBounds, and the catch covers a result set without the
				// column; in both cases the zeros mean nothing unless hasChunkBounds is true.
				Object minCxObj = rs.getObject("min_cx");
				if (minCxObj != null) {
					hasChunkBounds = true;
					minCx = rs.getInt("min_cx");
					maxCx = rs.getInt("max_cx");
					minCz = rs.getInt("min_cz");
					maxCz = rs.getInt("max_cz");
				}
			} catch (SQLException ignored) {
			}
			return new NexusRow(uuid, key, pos, facing, a, b, anchor, base, gap, stack, formats, meta,
				cornersLocal, hasChunkBounds, minCx, maxCx, minCz, maxCz);
		}
	}

	static final class ExportFormatSetCodec {
		private ExportFormatSetCodec() {
		}

		/**
		 * Writes enum names in EnumSet iteration order, so an empty set gives [] and a set holding
		 * SCHEM gives ["SCHEM"]; fromJson reads this form back.
		 */
		static String toJson(EnumSet<ExportFormat> set) {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			boolean first = true;
			for (ExportFormat f : set) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append('"').append(f.name()).append('"');
			}
			sb.append(']');
			return sb.toString();
		}

		static EnumSet<ExportFormat> fromJson(String json) {
			EnumSet<ExportFormat> out = EnumSet.noneOf(ExportFormat.class);
			// Null or blank text means SCHEM, so every row yields at least one format.
			if (json == null || json.isBlank()) {
				out.add(ExportFormat.SCHEM);
				return out;
			}
			String inner = json.trim();
			if (inner.startsWith("[")) {
				// A leading bracket is taken to pair with a trailing one, so the last character is
				// dropped without being checked.
				inner = inner.substring(1, inner.length() - 1);
			}
			for (String part : inner.split(",")) {
				// Quotes are stripped rather than parsed, so names match valueOf whether or not
				// they are quoted.
				String p = part.trim().replace("\"", "");
				if (!p.isEmpty()) {
					try {
						// Unknown names are skipped, so the known names in the same text still
						// load.
						out.add(ExportFormat.valueOf(p));
					} catch (IllegalArgumentException ignored) {
					}
				}
			}
			// Text of [] parses to no names and lands here, giving SCHEM as well.
			if (out.isEmpty()) {
				out.add(ExportFormat.SCHEM);
			}
			return out;
		}
	}
}
