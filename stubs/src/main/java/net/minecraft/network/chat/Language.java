/*
 * Stand-in for the host (Minecraft): English translations. A key "ns.rest" is looked up in
 * assets/ns/lang/en_us.json on the classpath; a missing key is shown as itself.
 */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

final class Language {
    private static final Map<String, Map<String, String>> NAMESPACES = new HashMap<>();

    private Language() {}

    static synchronized String format(String key, Object... args) {
        String namespace = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
        String template = NAMESPACES.computeIfAbsent(namespace, Language::load).getOrDefault(key, key);
        Object[] texts = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // This uses String.format, while Minecraft's translated text reads only %s and
            // positional %1$s placeholders itself.
            return String.format(Locale.ROOT, template, texts);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    private static Map<String, String> load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
        } catch (Exception e) {
            System.err.println("Failed to read " + path + ": " + e);
            return Map.of();
        }
    }
}
