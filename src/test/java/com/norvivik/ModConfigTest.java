/*
 * Checks ModConfig.load on a broken file, a partial file and an empty one. Defaults fill whatever
 * is missing, and a file that can't be read is rewritten with the defaults.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.norvivik.config.ModConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ModConfigTest {

    @Test
    void readsKeepsDefaultsAndReplacesBadFiles() throws Exception {
        // The first load of this JVM: a broken file is replaced by defaults.
        TestSupport.deleteConfigFolder();
        Files.createDirectories(ModConfig.CONFIG_DIR);
        Files.writeString(ModConfig.CONFIG_FILE, "{ broken");
        ModConfig.load();
        assertEquals("ding_dong", ModConfig.getInstance().selectedSound);
        assertTrue(Files.readString(ModConfig.CONFIG_FILE).contains("\"volume\": 1.0"));

        // Keys left out keep their defaults, so pitch stays 1.0 and soundEnabled stays true.
        Files.writeString(ModConfig.CONFIG_FILE, "{\"volume\": 0.25, \"selectedSound\": \"duo\"}");
        ModConfig.load();
        assertEquals(0.25f, ModConfig.getInstance().volume);
        assertEquals("duo", ModConfig.getInstance().selectedSound);
        assertEquals(1.0f, ModConfig.getInstance().pitch);
        assertTrue(ModConfig.getInstance().soundEnabled);

        // An empty file is treated like a broken one: it is replaced by a non-empty default file,
        // and volume returns to 1.0.
        Files.writeString(ModConfig.CONFIG_FILE, "");
        ModConfig.load();
        assertEquals(1.0f, ModConfig.getInstance().volume);
        assertTrue(Files.size(ModConfig.CONFIG_FILE) > 0);
    }
}
