// Stand-in (stubs/) for Minecraft 1.21.1's I18n: reads every assets/<namespace>/lang/en_us.json in
// the classpath's folders and fills in %s arguments.
package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class I18n {

    private static final Map<String, String> LANG = load();

    /**
     * Reads only en_us, from classpath folders; Minecraft loads the selected language from
     * resource packs.
     */
    private static Map<String, String> load() {
        Map<String, String> lang = new HashMap<>();
        try {
            for (URL assets : Collections.list(I18n.class.getClassLoader().getResources("assets"))) {
                File[] namespaces = new File(assets.toURI()).listFiles();
                for (File ns : namespaces == null ? new File[0] : namespaces) {
                    File file = new File(ns, "lang/en_us.json");
                    if (file.isFile()) lang.putAll(new Gson().<Map<String, String>>fromJson(
                            Files.readString(file.toPath(), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return lang;
    }

    public static boolean exists(String key) {
        return LANG.containsKey(key);
    }

    public static String get(String key, Object... args) {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        // A bad format throws here; Minecraft's I18n answers "Format error: " with the pattern.
        return String.format(LANG.getOrDefault(key, key), shown);
    }
}
