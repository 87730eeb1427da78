/*
 * Shared by the tests: a fresh config folder under the working directory, and a look at the
 * sound AudioManager is playing.
 */
package com.norvivik;

import com.norvivik.client.audio.AudioManager;
import com.norvivik.config.ModConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.lwjgl.openal.AL10;

final class TestSupport {

    private TestSupport() {}

    static void deleteConfigFolder() throws IOException {
        if (!Files.exists(ModConfig.CONFIG_DIR)) return;
        try (Stream<Path> paths = Files.walk(ModConfig.CONFIG_DIR)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setField(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static int playingSource() throws ReflectiveOperationException {
        return (int) field(AudioManager.class, "currentSource");
    }

    /** Sample rate of the sound now playing, which tells the test files apart; 0 when none. */
    static int playingRate() throws ReflectiveOperationException {
        int buffer = (int) field(AudioManager.class, "currentBuffer");
        return buffer == 0 ? 0 : AL10.alGetBufferi(buffer, AL10.AL_FREQUENCY);
    }
}
