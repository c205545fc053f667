// Stand-in for Fabric API's ItemGroupEvents: only what SchemNexus calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

/**
 * Fabric API also has MODIFY_ENTRIES_ALL, which covers every tab; this stub has only the per-tab
 * events.
 */
public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new ConcurrentHashMap<>();

    private ItemGroupEvents() {
    }

    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> key) {
        return EVENTS.computeIfAbsent(key, k -> EventFactory.createArrayBacked(ModifyEntries.class,
                listeners -> entries -> {
                    for (ModifyEntries l : listeners) {
                        l.modifyEntries(entries);
                    }
                }));
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
