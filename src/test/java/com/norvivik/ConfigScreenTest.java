/*
 * Clicks and scrolls the config screen at fixed GUI coordinates and checks what lands in ModConfig
 * and in config.json. Each test starts from a deleted config folder and freshly loaded defaults.
 * The screen is opened over a new TitleScreen, which Save must return to. The coordinates hold
 * only for the 427 x 240 size that setScreenAndShow passes to init.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivik.client.gui.NorviVikConfigScreen;
import com.norvivik.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    // Widget rows of the config screen at the GUI size 427 x 240.
    private static final int PREVIOUS_X = 99, MAIN_X = 200, NEXT_X = 327, SELECTOR_Y = 48;
    private static final int VOLUME_Y = 71, PITCH_Y = 94, TOGGLE_Y = 140, IMAGE_ROW_Y = 163, SAVE_Y = 209;
    /**
     * The first row of the open sound list lies over the volume slider's row, so the two are told
     * apart only by whether the list is open.
     */
    private static final int FIRST_ROW_Y = 67;

    private final Minecraft mc = Minecraft.getInstance();
    private ModConfig config;
    private TitleScreen parent;

    @BeforeEach
    void openScreen() throws Exception {
        TestSupport.deleteConfigFolder();
        ModConfig.load();
        config = ModConfig.getInstance();
        parent = new TitleScreen();
        mc.setScreenAndShow(new NorviVikConfigScreen(parent));
    }

    @Test
    void soundSelector() {
        // Previous from the default ding_dong gives custom, and next from custom gives ding_dong
        // again.
        mc.click(PREVIOUS_X, SELECTOR_Y);
        assertEquals("custom", config.selectedSound);
        mc.click(NEXT_X, SELECTOR_Y);
        assertEquals("ding_dong", config.selectedSound);

        // Open the list and draw it once, then scroll far past its end: 13 sounds in 8 rows stop
        // at offset 5, so the first row shows the sixth sound.
        mc.click(MAIN_X, SELECTOR_Y);
        mc.render();
        for (int i = 0; i < 10; i++) mc.scroll(MAIN_X, 100, -1);
        mc.click(MAIN_X, FIRST_ROW_Y);
        assertEquals("duo", config.selectedSound);
        // The list is closed again, so the same spot reaches the volume slider below it.
        mc.click(MAIN_X, VOLUME_Y - 4);
        assertEquals("duo", config.selectedSound);
    }

    @Test
    void controlsWriteTheConfigAndSaveAndExit() throws Exception {
        // The click at x 213 is near the middle of the volume slider, giving about 0.5. The clicks
        // at x 336 and x 89 reach the pitch limits 2.0 and 0.5.
        mc.click(213, VOLUME_Y);
        assertEquals(0.5f, config.volume, 0.01f);
        mc.click(336, PITCH_Y);
        assertEquals(2.0f, config.pitch, 0.001f);
        mc.click(89, PITCH_Y);
        assertEquals(0.5f, config.pitch, 0.001f);
        mc.click(MAIN_X, TOGGLE_Y);
        assertFalse(config.customLoadingScreen);

        // The other button in the image row opens the config folder, and the opened path is
        // expected in opened.txt. The file is polled for up to 5 s, then given 100 ms more so its
        // write can finish before it is read.
        Path opened = Path.of("opened.txt");
        Files.deleteIfExists(opened);
        mc.click(270, IMAGE_ROW_Y);
        for (int i = 0; i < 100 && !Files.exists(opened); i++) Thread.sleep(50);
        Thread.sleep(100);
        assertEquals(ModConfig.CONFIG_DIR.toString(), Files.readString(opened).trim());

        // Save must both return to parent and write the values set above to CONFIG_FILE.
        mc.click(MAIN_X, SAVE_Y);
        assertSame(parent, mc.gui.screen());
        JsonObject json = JsonParser.parseString(Files.readString(ModConfig.CONFIG_FILE)).getAsJsonObject();
        assertEquals(0.5f, json.get("pitch").getAsFloat(), 0.001f);
        assertFalse(json.get("customLoadingScreen").getAsBoolean());
    }
}
