// Stand-in for Minecraft 1.20.1 PlayerManager (intermediary class_3324): the joined players by uuid.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    @Nullable
    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * This stub hands back a copy in join order; the game returns its own live list.
     */
    public List<class_3222> method_14571() {
        return new ArrayList<>(players.values());
    }

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public void remove(class_3222 player) {
        players.remove(player.method_5667());
    }
}
