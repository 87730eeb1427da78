/*
 * Checks AudioManager through the OpenAL state it leaves behind. TestSupport reads its private
 * current source and buffer, and the buffer's sample rate shows which file was loaded. setUp
 * clears the config folder, loads the defaults and gets the client, whose constructor makes an
 * OpenAL context current before any sound is played. All tests share that static state and the one
 * config instance.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.norvivik.client.audio.AudioManager;
import com.norvivik.config.ModConfig;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AudioManagerTest {
    // The bundled sounds are 22050 Hz; the test files differ so the one playing can be told apart.
    private static final int BUNDLED_RATE = 22050;

    @BeforeAll
    static void setUp() throws Exception {
        TestSupport.deleteConfigFolder();
        ModConfig.load();
        Minecraft.getInstance();
    }

    /**
     * Overwrites the target with a classpath resource; a missing resource gives a null stream,
     * which Files.copy rejects with an exception, so the test fails there.
     */
    private static void copyTestSound(String name, Path target) throws Exception {
        try (InputStream in = AudioManagerTest.class.getResourceAsStream("/" + name)) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    void soundLookupOrder() throws Exception {
        // The name custom is read from ModConfig.SOUND_FILE, as the 11025 Hz rate of the playing
        // buffer shows.
        copyTestSound("rate11025.ogg", ModConfig.SOUND_FILE);
        AudioManager.playSound("custom", 1.0f, 1.0f);
        assertEquals(11025, TestSupport.playingRate());

        // Another name is found as that name plus .ogg in SOUNDS_DIR, and an unknown one ends at a
        // bundled sound.
        copyTestSound("rate8000.ogg", ModConfig.SOUNDS_DIR.resolve("point.ogg"));
        AudioManager.playSound("point", 1.0f, 1.0f);
        assertEquals(8000, TestSupport.playingRate());

        AudioManager.playSound("no_such_sound", 1.0f, 1.0f);
        assertEquals(BUNDLED_RATE, TestSupport.playingRate());

        // A custom file that can't be decoded falls back to the bundled ding_dong.
        Files.writeString(ModConfig.SOUND_FILE, "not vorbis");
        AudioManager.playSound("custom", 1.0f, 1.0f);
        assertEquals(BUNDLED_RATE, TestSupport.playingRate());
    }

    @Test
    void silenceRules() throws Exception {
        AudioManager.playSound("ding_dong", 1.0f, 1.0f);
        assertNotEquals(0, TestSupport.playingSource());
        // Volume 0 stops the current sound and plays nothing.
        AudioManager.playSound("ding_dong", 0.0f, 1.0f);
        assertEquals(0, TestSupport.playingSource());

        // The flag is set back afterwards so later tests in this JVM still hear sound.
        ModConfig.getInstance().soundEnabled = false;
        AudioManager.playDing();
        assertEquals(0, TestSupport.playingSource());
        ModConfig.getInstance().soundEnabled = true;
    }

    @Test
    void tickFreesAFinishedSound() throws Exception {
        // Right after starting, a tick must keep the source; later ticks, for up to 5 s, must set
        // it to 0 once playback ends.
        AudioManager.playSound("ding_dong", 1.0f, 2.0f);
        AudioManager.tick();
        assertNotEquals(0, TestSupport.playingSource());
        long deadline = System.currentTimeMillis() + 5000;
        while (TestSupport.playingSource() != 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            AudioManager.tick();
        }
        assertEquals(0, TestSupport.playingSource());
    }
}
