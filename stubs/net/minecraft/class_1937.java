// Stand-in for Minecraft 1.20.1 World (intermediary class_1937): block states and block entities by position.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223,
            new class_2960("minecraft", "overworld"));

    public final boolean field_9236;
    private final class_5321<class_1937> registryKey;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /** A block entity reporting itself removed is dropped, and null returned. */
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        class_2586 be = blockEntities.get(pos);
        if (be != null && be.method_11015()) {
            blockEntities.remove(pos);
            return null;
        }
        return be;
    }

    /** Sets the state; a block-entity block gets a new block entity when it appears, which goes (marked removed) when it changes. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        pos = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
        class_2680 old = method_8320(pos);
        if (old.equals(state)) {
            return false;
        }
        states.put(pos, state);
        class_2586 be = blockEntities.get(pos);
        if (old.method_26204() == state.method_26204()) {
            if (be != null) {
                be.method_31664(state);
            }
            return true;
        }
        class_2586 gone = blockEntities.remove(pos);
        if (gone != null) {
            gone.method_11012();
        }
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 created = provider.method_10123(pos, state);
            if (created != null) {
                created.method_31662(this);
                blockEntities.put(pos, created);
            }
        }
        return true;
    }

    /** Host: runs the ticker that each block entity's block hands out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (class_2586 be : new ArrayList<>(blockEntities.values())) {
            class_2680 state = method_8320(be.method_11016());
            if (method_8321(be.method_11016()) != be || !(state.method_26204() instanceof class_2343 provider)) {
                continue;
            }
            class_5558 ticker = provider.method_31645(this, state, be.method_11017());
            if (ticker != null) {
                ticker.tick(this, be.method_11016(), state, be);
            }
        }
    }

    /** Host: saves the block entity at pos to NBT and loads it back into a new one, as a chunk save and load does. */
    public class_2586 reloadBlockEntity(class_2338 pos) {
        class_2586 old = blockEntities.get(pos);
        class_2487 nbt = old.method_38244();
        class_2586 loaded = old.method_11017().method_11032(pos, method_8320(pos));
        loaded.method_31662(this);
        loaded.method_11014(nbt);
        blockEntities.put(pos, loaded);
        return loaded;
    }

    public List<class_2586> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }
}
