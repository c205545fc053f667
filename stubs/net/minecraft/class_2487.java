// Stand-in for Minecraft 1.20.1 NbtCompound (intermediary class_2487): only what SchemNexus calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here, so method_10541 and method_10713 follow the order of puts,
     * while the game's compound keeps a hash map whose order does not follow insertion.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public void method_10713(DataOutput output) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            output.writeByte(e.getValue().method_10711());
            output.writeUTF(e.getKey());
            e.getValue().method_10713(output);
        }
        output.writeByte(0);
    }

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2497(value));
    }

    public void method_10575(String key, short value) {
        entries.put(key, new class_2516(value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, new class_2519(value));
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, new class_2481((byte) (value ? 1 : 0)));
    }

    public void method_10539(String key, int[] value) {
        entries.put(key, new class_2495(value));
    }

    public void method_10570(String key, byte[] value) {
        entries.put(key, new class_2479(value));
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        method_10539(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = ((class_2495) entries.get(key)).method_10588();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        if (e == null) {
            return false;
        }
        int t = e.method_10711();
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    public int method_10550(String key) {
        class_2520 e = entries.get(key);
        if (e instanceof class_2481 b) {
            return b.method_10701();
        }
        if (e instanceof class_2516 s) {
            return s.method_10701();
        }
        return e instanceof class_2497 i ? i.method_10701() : 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    /**
     * Reads the tag as an int through method_10550, so an int tag of 256 gives true; the game
     * reads a byte, where 256 narrows to 0 and gives false.
     */
    public boolean method_10577(String key) {
        return method_10550(key) != 0;
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    @Nullable
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }
}
