// The example: does the host's part (Fabric on Minecraft) for SchemNexus on the stand-ins in stubs/, and no more.
package host;

import dev.apter.schemnexus.export.ExportBatchLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    private ExampleHost() {
    }

    /**
     * Runs one full session in order: mod entrypoints, client, server, an admin, a built box, a
     * placed nexus, the filled form, the export, and finally the paths of the config, the database
     * and the exported files.
     */
    public static void main(String[] args) throws IOException {
        FabricLoader loader = FabricLoader.getInstance();
        // Main entrypoints run first; the client object and its method_15997(3.0) setting exist
        // before the client entrypoints run.
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        class_310 client = new class_310(1920, 1080);
        client.method_22683().method_15997(3.0);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        MinecraftServer server = new MinecraftServer(loader.getGameDir().resolve("world"));
        server.start();
        // Level 4 counts as nexus admin, as adminRightsFollowThePermissionLevel checks; without
        // that rank the nexus could be neither placed nor opened.
        class_3222 admin = server.joinPlayer("Admin", 4);
        class_3218 world = (class_3218) admin.method_37908();
        // The admin stands south of the spot and looks north, so the nexus will face south, back toward them.
        admin.method_5808(0.5, 64, 4.5, 180f, 0f);
        // Builds a 5 × 4 × 5 box at x -2..2, y 64..67, z -5..-1 that matches the form values
        // below; every x + y + z here lies between 57 and 68, so % 3 never sees a negative sum,
        // and e.g. (0,64,-1) gives 63, a multiple of 3, which takes field_10033.
        for (int x = -2; x <= 2; x++) {
            world.method_8652(new class_2338(x, 63, 0), class_2246.field_10340.method_9564(), 3);
            for (int y = 64; y <= 67; y++) {
                for (int z = -5; z <= -1; z++) {
                    world.method_8652(new class_2338(x, y, z),
                            (x + y + z) % 3 == 0 ? class_2246.field_10033.method_9564() : class_2246.field_10340.method_9564(), 3);
                }
            }
        }
        class_1799 nexusItem = new class_1799(class_7923.field_41178.method_10223(new class_2960("schemnexus", "schematic_nexus")));
        // Uses the item against the block at (0,63,0), part of the row set above, so the nexus
        // lands on top at (0,64,0), which is printed to confirm.
        admin.field_13974.method_14262(admin, world, nexusItem, class_1268.field_5808,
                new class_3965(new class_243(0.5, 64, 0.5), class_2350.field_11036, new class_2338(0, 63, 0), false));
        class_2338 nexusPos = new class_2338(0, 64, 0);
        System.out.println("Placed " + world.method_8320(nexusPos) + " at " + nexusPos);

        // An empty stack used on the nexus opens its screen; the hit point at z 1.0 lies on the
        // block's side toward the admin.
        admin.field_13974.method_14262(admin, world, class_1799.field_8037, class_1268.field_5808,
                new class_3965(new class_243(0.5, 64.5, 1.0), class_2350.field_11035, nexusPos, false));
        server.tick();
        class_437 screen = client.field_1755;
        System.out.println("Opened " + screen.method_25440().getString());
        // Twelve values in field order: corner A (-2,0,1), corner B (2,3,5), anchor (0,0,1), base
        // name, gap 1 and stack 2; the metadata field after them is left as opened.
        String[] values = {"-2", "0", "1", "2", "3", "5", "0", "0", "1", "house", "1", "2"};
        int field = 0;
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_342 text && field < values.length) {
                type(screen, text, values[field++]);
            }
        }
        for (class_364 child : screen.method_25396()) {
            // Clicks every button labelled Export now.
            if (child instanceof class_339 button && "Export now".equals(button.method_25369().getString())) {
                click(screen, button);
            }
        }
        // Ticks once before the first check, so the export requested by the click is queued before
        // isBusy can end the loop.
        do {
            server.tick();
        } while (ExportBatchLoader.isBusy());

        System.out.println("Config: " + loader.getConfigDir().resolve("schemnexus.json"));
        // The database lives in the world's save folder, while the exports lie under the game
        // directory.
        System.out.println("Database: " + server.method_27050(net.minecraft.class_5218.field_24188).resolve("schemnexus/schemnexus.db"));
        try (Stream<Path> files = Files.walk(loader.getGameDir().resolve("schemnexus-exports"))) {
            files.filter(Files::isRegularFile).sorted().forEach(p -> System.out.println("Exported: " + p));
        }
        server.stop();
    }

    private static void click(class_437 screen, class_339 widget) {
        // Aims at the widget's centre, then presses and releases button 0 there, which is a whole
        // click.
        double x = widget.method_46426() + widget.method_25368() / 2.0;
        double y = widget.method_46427() + widget.method_25364() / 2.0;
        screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
    }

    /** Clicks the field, clears it with backspace and types the text. */
    private static void type(class_437 screen, class_342 field, String text) {
        click(screen, field);
        // Fields open prefilled from the nexus, so backspace is sent until the text is empty,
        // whatever its length.
        while (!field.method_1882().isEmpty()) {
            screen.method_25404(259, 0, 0);
        }
        for (char c : text.toCharArray()) {
            // Each character is sent as its own method_25400 event, with no modifiers.
            screen.method_25400(c, 0);
        }
    }
}
