// Stand-in for Minecraft 1.20.1 ItemGroup (intermediary class_1761): a creative tab whose entries the host can build.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    /** Host: rebuilds this tab's entries, as opening the creative inventory does. */
    public List<class_1799> buildEntries(class_8128 context) {
        List<class_1799> display = new ArrayList<>();
        FabricItemGroupEntries entries = new FabricItemGroupEntries(context, display, new ArrayList<>());
        class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688,
                class_7923.field_44687.method_10221(this));
        // Stacks come only from Fabric's modify-entries listeners for this tab's key; the game
        // first runs the tab's own entry collector.
        ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(entries);
        return display;
    }

    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43470("");
        private Supplier<class_1799> icon = () -> class_1799.field_8037;

        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, icon);
        }
    }

    public interface class_7704 {
        void method_45417(class_1799 stack, class_7705 visibility);

        default void method_45421(class_1935 item) {
            method_45417(new class_1799(item), class_7705.field_40191);
        }
    }

    public enum class_7705 {
        field_40191,
        field_40192,
        field_40193
    }

    public record class_8128(class_7699 enabledFeatures, boolean hasPermissions) {
    }
}
