/*
 * Starts the whole mod and checks when the ding plays around the loading overlay. The two tests
 * run in order and share the client, its overlay and the playing source. The second test relies on
 * the first having stopped the startup ding.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.norvivik.client.audio.AudioManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DingTest {
    private static Minecraft mc;

    @BeforeAll
    static void startMod() throws Exception {
        TestSupport.deleteConfigFolder();
        new NorviVik(BusBuilder.builder().build(), new ModContainer("norvivik"));
        mc = Minecraft.getInstance();
    }

    @Test
    @Order(1)
    void startupDingPlaysOnceOnTheTitleScreen() throws Exception {
        mc.setScreenAndShow(new TitleScreen());
        mc.setOverlay(new LoadingOverlay(mc));
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured so the test can show that no reload ding was logged during
        // startup; it is restored in finally.
        System.setOut(new PrintStream(log, true));
        try {
            while (mc.gui.overlay() != null) mc.tick();
        } finally {
            System.setOut(out);
        }
        assertNotEquals(0, TestSupport.playingSource());
        assertFalse(log.toString().contains("reload ding"), log.toString());
        // Stopping and then ticking three times must leave no source, so the reload test starts
        // silent.
        AudioManager.stopCurrentSound();
        for (int i = 0; i < 3; i++) mc.tick();
        assertEquals(0, TestSupport.playingSource());
    }

    @Test
    @Order(2)
    void reloadDingPlaysWhenTheOverlayCloses() throws Exception {
        mc.setOverlay(new LoadingOverlay(mc));
        // For RELOAD_TICKS - 1 ticks the overlay stays up and nothing plays. The next tick closes
        // it, and the ding must start on that tick.
        for (int i = 1; i < LoadingOverlay.RELOAD_TICKS; i++) {
            mc.tick();
            assertNotNull(mc.gui.overlay());
            assertEquals(0, TestSupport.playingSource());
        }
        mc.tick();
        assertNull(mc.gui.overlay());
        assertNotEquals(0, TestSupport.playingSource());
    }
}
