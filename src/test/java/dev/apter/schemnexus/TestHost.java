/*
 * Drives the mod for tests. On first use it runs the main entrypoints, creates the one shared
 * client and then runs the client entrypoints. Each instance starts a server on its own save
 * directory. Tests use the instance methods to tick, join players, place and use blocks, and read
 * database rows. They use the static methods to render a frame and to drive the client's current
 * screen by clicking and typing. close, usually called through try-with-resources, lets a busy
 * export finish and then stops the server.
 */
package dev.apter.schemnexus;

import dev.apter.schemnexus.block.entity.SchematicNexusBlockEntity;
import dev.apter.schemnexus.client.screen.NexusScreen;
import dev.apter.schemnexus.config.SchemNexusConfig;
import dev.apter.schemnexus.export.ExportBatchLoader;
import dev.apter.schemnexus.registry.ModItems;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_5218;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

/** The host's part for tests: the mod initialized once per JVM, a fresh server per test, one client. */
public final class TestHost implements AutoCloseable {
    /**
     * The single client shared by every host and test; each host constructor resets its window
     * settings.
     */
    public static final class_310 CLIENT;

    static {
        // As a static initializer this runs once per JVM, on the first use of TestHost; the main
        // entrypoints run before the client exists and the client entrypoints run after it.
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        CLIENT = new class_310(1920, 1080);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public final MinecraftServer server;
    public final class_3218 world;

    public TestHost() {
        this(newSaveDir());
    }

    /**
     * A test that prepares files first, as the migration test does with an old database, passes
     * its save directory here; the no-argument constructor uses a fresh one.
     */
    public TestHost(Path saveDir) {
        // No scheduled pass runs unless a test asks for one.
        SchemNexusConfig.get().exportCron = "0 0 1 1 *";
        // The framebuffer size and the method_15997 value are set again for every host, so a test
        // that changed them does not carry the change into the next test.
        CLIENT.method_22683().setFramebufferSize(1920, 1080);
        CLIENT.method_22683().method_15997(3.0);
        server = new MinecraftServer(saveDir);
        server.start();
        // world is fetched once after start and reused by place, use and nexus.
        world = server.method_3847(class_1937.field_25179);
    }

    /**
     * A random UUID folder under gameDir/worlds, so each call gives a directory that no other host
     * has used.
     */
    public static Path newSaveDir() {
        return FabricLoader.getInstance().getGameDir().resolve("worlds/" + UUID.randomUUID());
    }

    @Override
    public void close() {
        // Up to 1000 ticks let a running export batch finish before the server stops; if
        // ExportBatchLoader is still busy after that, the server is stopped anyway.
        for (int i = 0; i < 1000 && ExportBatchLoader.isBusy(); i++) {
            server.tick();
        }
        server.stop();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** Joins a player standing at the origin, looking north. */
    public class_3222 join(String name, int permissionLevel) {
        class_3222 player = server.joinPlayer(name, permissionLevel);
        player.method_5808(0.5, 64, 0.5, 180f, 0f);
        tick(1);
        return player;
    }

    /** The player clicks the top of a stone block under pos with the nexus item, looking at that yaw. */
    public class_2338 place(class_3222 player, int x, int y, int z, float yaw) {
        // Example: place(p, 0, 64, 0, 0f) sets stone at (0,63,0), stands the player at
        // (0.5,64,0.5) with yaw 0, clicks the top face of (0,63,0) at that point and returns
        // (0,64,0); unlike use, it does not tick afterwards.
        class_2338 below = new class_2338(x, y - 1, z);
        world.method_8652(below, class_2246.field_10340.method_9564(), 3);
        player.method_5808(x + 0.5, y, z + 0.5, yaw, 0f);
        player.field_13974.method_14262(player, world, new class_1799(ModItems.SCHEMATIC_NEXUS), class_1268.field_5808,
                new class_3965(new class_243(x + 0.5, y, z + 0.5), class_2350.field_11036, below, false));
        return new class_2338(x, y, z);
    }

    /** The player right-clicks the block at pos with an empty hand. */
    public void use(class_3222 player, class_2338 pos) {
        // The hit point is the top centre of the block (x and z plus 0.5, y plus 1), and one tick
        // follows the click.
        player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808,
                new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5),
                        class_2350.field_11036, pos, false));
        tick(1);
    }

    public SchematicNexusBlockEntity nexus(class_2338 pos) {
        // Gives null if the position has no block entity, and throws ClassCastException if the
        // block entity there is of another kind.
        return (SchematicNexusBlockEntity) world.method_8321(pos);
    }

    public static String key(class_2561 text) {
        // Throws ClassCastException for a text that is not a class_5250.
        return ((class_5250) text).key();
    }

    /** The database row of that nexus, read over a connection of the test's own. */
    public Map<String, Object> row(UUID uuid) throws SQLException {
        String url = "jdbc:sqlite:" + server.method_27050(class_5218.field_24188).resolve("schemnexus/schemnexus.db");
        try (Connection c = DriverManager.getConnection(url);
                PreparedStatement ps = c.prepareStatement("SELECT * FROM nexuses WHERE uuid=?")) {
            ps.setString(1, uuid.toString());
            ResultSet rs = ps.executeQuery();
            // Keys are the column names as the driver reports them and values come from getObject;
            // a uuid with no row gives an empty map, not null.
            Map<String, Object> row = new HashMap<>();
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                }
            }
            return row;
        }
    }

    /** Renders one frame from the origin and returns the line vertices drawn. */
    public static List<class_287.Vertex> render() {
        // The list is cleared first so only this frame's vertices are returned; it is the same
        // list object every time, so a later render() empties a list that a test still holds.
        class_289.method_1348().method_1349().vertices.clear();
        CLIENT.renderWorld(new class_4184(new class_243(0, 0, 0)));
        return class_289.method_1348().method_1349().vertices;
    }

    public static NexusScreen screen() {
        // Gives null if field_1755 is null, and throws ClassCastException if it holds anything
        // other than a NexusScreen.
        return (NexusScreen) CLIENT.field_1755;
    }

    public static List<class_342> fields() {
        // Text fields are returned in the screen's child order, which is the order fill() types
        // into.
        List<class_342> fields = new ArrayList<>();
        for (class_364 child : screen().method_25396()) {
            if (child instanceof class_342 field) {
                fields.add(field);
            }
        }
        return fields;
    }

    public static class_339 button(String label) {
        for (class_364 child : screen().method_25396()) {
            // Text fields are skipped, and the first other widget whose text starts with label
            // wins, so a short label can match a longer one earlier in child order; no match gives
            // an AssertionError.
            if (child instanceof class_339 w && !(w instanceof class_342) && w.method_25369().getString().startsWith(label)) {
                return w;
            }
        }
        throw new AssertionError("no button " + label);
    }

    public static void click(class_339 widget) {
        double x = widget.method_46426() + widget.method_25368() / 2.0;
        double y = widget.method_46427() + widget.method_25364() / 2.0;
        screen().method_25402(x, y, 0);
        screen().method_25406(x, y, 0);
    }

    /** Clicks the field, clears it with backspace and types the text. */
    public static void type(class_342 field, String text) {
        click(field);
        // The loop ends only when method_1882 returns an empty string, so it relies on each 259
        // press shortening the text.
        while (!field.method_1882().isEmpty()) {
            screen().method_25404(259, 0, 0);
        }
        for (char c : text.toCharArray()) {
            screen().method_25400(c, 0);
        }
    }

    /** Types values into the screen's fields in order, from the first. */
    public static void fill(String... values) {
        // The list is read once, before any typing; more values than fields throws
        // IndexOutOfBoundsException, and fewer values leave the later fields untouched.
        List<class_342> fields = fields();
        for (int i = 0; i < values.length; i++) {
            type(fields.get(i), values[i]);
        }
    }
}
