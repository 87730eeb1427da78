/*
 * Drives BackgroundImagePicker through the external file dialog, which answers with the path
 * written in ANSWER. pick() collects the callback result and ticks the client every 50 ms for up
 * to 10 s, because the client runs its queued tasks on tick. The first test goes through the
 * config screen's image button and checks the saved config and the written background. The second
 * test checks that a cancelled pick and a failed decode leave BACKGROUND_FILE unchanged.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.norvivik.client.BackgroundImagePicker;
import com.norvivik.client.gui.NorviVikConfigScreen;
import com.norvivik.config.ModConfig;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BackgroundImagePickerTest {
    // The zenity stand-in on PATH answers with the path in this file, or cancels without it.
    private static final Path ANSWER = Path.of("zenity-answer");

    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.deleteConfigFolder();
        ModConfig.load();
        // Without ANSWER the dialog cancels, so each test starts from a cancel unless it writes an
        // answer.
        Files.deleteIfExists(ANSWER);
    }

    private BackgroundImagePicker.Result pick() throws Exception {
        List<BackgroundImagePicker.Result> results = new ArrayList<>();
        BackgroundImagePicker.pick("Choose", results::add);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            mc.tick();
        }
        // If no result arrives within 200 ticks, get(0) throws IndexOutOfBoundsException and the
        // test fails.
        return results.get(0);
    }

    @Test
    void largeImageIsScaledFlattenedAndApplied() throws Exception {
        Path picked = Path.of("picked.png").toAbsolutePath();
        // The picture is 4000 x 100 with alpha. The asserts below expect it scaled by 3840 / 4000
        // = 0.96, giving 3840 x 96, and written without alpha.
        ImageIO.write(new BufferedImage(4000, 100, BufferedImage.TYPE_INT_ARGB), "png", picked.toFile());
        Files.writeString(ANSWER, picked.toString());
        // With the option off, the loop below can wait for the pick to switch it on.
        ModConfig.getInstance().customLoadingScreen = false;
        mc.setScreenAndShow(new NorviVikConfigScreen(new TitleScreen()));

        // The click at (150, 163) lands in the image row of the config screen and starts the pick,
        // whose result is applied on a later tick.
        mc.click(150, 163);
        for (int i = 0; i < 200 && !ModConfig.getInstance().customLoadingScreen; i++) {
            Thread.sleep(50);
            mc.tick();
        }
        assertTrue(ModConfig.getInstance().customLoadingScreen);
        assertTrue(Files.readString(ModConfig.CONFIG_FILE).contains("\"customLoadingScreen\": true"));
        BufferedImage written = ImageIO.read(ModConfig.BACKGROUND_FILE.toFile());
        assertEquals(3840, written.getWidth());
        assertEquals(96, written.getHeight());
        assertFalse(written.getColorModel().hasAlpha());
    }

    @Test
    void cancelledAndFailedPicksKeepTheBackground() throws Exception {
        // ModConfig.load leaves a default background file, so its bytes can be compared after the
        // failed pick.
        byte[] before = Files.readAllBytes(ModConfig.BACKGROUND_FILE);
        assertEquals(BackgroundImagePicker.Result.CANCELLED, pick());

        Path notAnImage = Path.of("not-an-image.png").toAbsolutePath();
        Files.writeString(notAnImage, "plain text");
        Files.writeString(ANSWER, notAnImage.toString());
        assertEquals(BackgroundImagePicker.Result.FAILED, pick());
        assertArrayEquals(before, Files.readAllBytes(ModConfig.BACKGROUND_FILE));
    }
}
