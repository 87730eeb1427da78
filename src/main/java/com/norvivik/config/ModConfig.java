package com.norvivik.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Settings object kept as one shared instance and stored as pretty-printed JSON; its public fields
 * are what Gson reads and writes.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until load() runs; getInstance() calls load() on first use.
     */
    private static ModConfig INSTANCE;

    public static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("norvivik");
    public static final Path SOUNDS_DIR = CONFIG_DIR.resolve("sounds");
    public static final Path CONFIG_FILE = CONFIG_DIR.resolve("config.json");
    public static final Path SOUND_FILE = CONFIG_DIR.resolve("ding.ogg");
    public static final Path BACKGROUND_FILE = CONFIG_DIR.resolve("loading_background.png");

    public static final Path EXAMPLES_DIR = CONFIG_DIR.resolve("ejemplos");

    /**
     * A key missing from the JSON keeps the default given here, since Gson builds the object
     * through the implicit no-argument constructor.
     */
    public boolean soundEnabled = true;
    public float volume = 1.0f;
    public float pitch = 1.0f;
    public String selectedSound = "ding_dong";
    public boolean customLoadingScreen = true;
    public String customBackgroundColor = "#121212"; // Color por defecto (Negro oscuro)
    public boolean playOnWorldJoin = false; // Sonido al entrar al juego

    public static ModConfig getInstance() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        try {
            if (!Files.exists(CONFIG_DIR)) Files.createDirectories(CONFIG_DIR);
            if (!Files.exists(SOUNDS_DIR)) Files.createDirectories(SOUNDS_DIR);

            // Bundled files are copied only when absent, so a user's replacement is never
            // overwritten; if the resource is not found the stream is null and nothing is copied.
            if (!Files.exists(SOUND_FILE)) {
                try (var in = ModConfig.class.getResourceAsStream("/assets/norvivik/sounds/ding_dong.ogg")) {
                    if (in != null) Files.copy(in, SOUND_FILE, StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ignored) {}
            }

            if (!Files.exists(BACKGROUND_FILE)) {
                try (var in = ModConfig.class.getResourceAsStream("/assets/norvivik/textures/gui/sample_loading_background.png")) {
                    if (in != null) Files.copy(in, BACKGROUND_FILE, StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception ignored) {}
            }

            // Copia los ejemplos a la carpeta "ejemplos"
            copyExample("sample_loading_background.png", "ejemplo_1.png");
            copyExample("example_2.png", "ejemplo_2.png");

            File file = CONFIG_FILE.toFile();
            if (file.exists()) {
                try (FileReader reader = new FileReader(file)) {
                    // An empty file makes Gson return null, which falls through to the defaults
                    // below.
                    INSTANCE = GSON.fromJson(reader, ModConfig.class);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; INSTANCE then stays null unless parsing already
            // succeeded.
            e.printStackTrace();
        }
        // Defaults are created and written when no file was read, so an unreadable config.json is
        // replaced by defaults.
        if (INSTANCE == null) {
            INSTANCE = new ModConfig();
            save();
        }
    }

    private static void copyExample(String resourceName, String targetName) {
        try {
            Files.createDirectories(EXAMPLES_DIR);
            Path target = EXAMPLES_DIR.resolve(targetName);
            // Existing examples are kept, and Files.copy without REPLACE_EXISTING would fail on an
            // existing target anyway.
            if (Files.exists(target)) return;
            try (var in = ModConfig.class.getResourceAsStream("/assets/norvivik/textures/gui/" + resourceName)) {
                if (in != null) Files.copy(in, target);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Writes the loaded settings, or a fresh default object if load() has not run; errors are
     * printed, not thrown.
     */
    public static void save() {
        try {
            if (!Files.exists(CONFIG_DIR)) Files.createDirectories(CONFIG_DIR);
            try (FileWriter writer = new FileWriter(CONFIG_FILE.toFile())) {
                GSON.toJson(INSTANCE != null ? INSTANCE : new ModConfig(), writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
