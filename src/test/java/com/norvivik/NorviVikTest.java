/*
 * Builds the mod once on a new event bus after deleting the config folder. It then checks what
 * starting the mod leaves on disk and how the title screen's bell button behaves. Creating
 * NorviVik must write the default config, the custom sound, the background and both example
 * images.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivik.client.gui.BellButton;
import com.norvivik.client.gui.NorviVikConfigScreen;
import com.norvivik.config.ModConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NorviVikTest {

    @BeforeAll
    static void startMod() throws Exception {
        TestSupport.deleteConfigFolder();
        new NorviVik(BusBuilder.builder().build(), new ModContainer("norvivik"));
    }

    @Test
    void modStartCreatesConfigFolderWithDefaults() throws Exception {
        assertTrue(Files.isDirectory(ModConfig.SOUNDS_DIR));
        assertTrue(Files.size(ModConfig.SOUND_FILE) > 0);
        assertTrue(Files.size(ModConfig.BACKGROUND_FILE) > 0);
        assertTrue(Files.size(ModConfig.EXAMPLES_DIR.resolve("ejemplo_1.png")) > 0);
        assertTrue(Files.size(ModConfig.EXAMPLES_DIR.resolve("ejemplo_2.png")) > 0);
        JsonObject json = JsonParser.parseString(Files.readString(ModConfig.CONFIG_FILE)).getAsJsonObject();
        assertEquals("ding_dong", json.get("selectedSound").getAsString());
        assertEquals(1.0f, json.get("volume").getAsFloat());
        assertTrue(json.get("customLoadingScreen").getAsBoolean());
    }

    @Test
    void bellButtonOpensConfigScreenAndClosingReturns() {
        Minecraft mc = Minecraft.getInstance();
        TitleScreen title = new TitleScreen();
        mc.setScreenAndShow(title);
        List<AbstractWidget> bells = title.children().stream().filter(w -> w instanceof BellButton).toList();
        assertEquals(1, bells.size());
        // The bell is at (399, 8) in the 427-wide GUI, so the click at (405, 15) falls inside it.
        assertEquals(399, bells.get(0).getX());
        assertEquals(8, bells.get(0).getY());

        mc.click(405, 15);
        assertInstanceOf(NorviVikConfigScreen.class, mc.gui.screen());
        // Escape calls onClose on the config screen, which must show the same title screen again.
        mc.escape();
        assertSame(title, mc.gui.screen());
        // Shown again, the title screen has rebuilt its widgets with a single bell.
        assertEquals(1, title.children().stream().filter(w -> w instanceof BellButton).count());
    }
}
