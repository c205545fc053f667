// Stand-in for Minecraft 1.20.1 MutableText (intermediary class_5250): literal text, or a key translated through the mods' assets/*/lang/en_us.json.
package net.minecraft;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Translates keys only through each loaded mod's en_us.json, read once from the classpath with
 * later mods overriding earlier keys, unlike Minecraft, which follows the selected language and
 * resource packs.
 */
public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String content;
    private final boolean translatable;

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    public String key() {
        return translatable ? content : null;
    }

    @Override
    public String getString() {
        return translatable ? language().getOrDefault(content, content) : content;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String mod : FabricLoader.getInstance().modIds()) {
                String path = "assets/" + mod + "/lang/en_us.json";
                try (InputStream in = class_5250.class.getClassLoader().getResourceAsStream(path)) {
                    if (in != null) {
                        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            language.putAll(new Gson().fromJson(reader, Map.class));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return language;
    }

    @Override
    public String toString() {
        return getString();
    }
}
