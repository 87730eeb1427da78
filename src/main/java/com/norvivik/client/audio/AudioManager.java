/*
 * Plays one sound at a time straight through OpenAL, decoding Ogg Vorbis data with stb_vorbis.
 * currentSource and currentBuffer hold the handles of the sound now playing, with 0 meaning none.
 * playSound stops and frees them before starting a new sound, and tick frees them once playback
 * stops. Sounds are looked up in the custom file first, then the sounds folder, then the bundled
 * resource of the same name, and finally the bundled ding_dong.
 */
package com.norvivik.client.audio;

import com.norvivik.config.ModConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;

import org.lwjgl.openal.AL10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;

public class AudioManager {
    private static int currentSource = 0;
    private static int currentBuffer = 0;

    /**
     * Deletes the source before the buffer, because OpenAL refuses to delete a buffer still
     * attached to a source; both handles are zeroed even if a call throws.
     */
    public static void stopCurrentSound() {
        if (currentSource != 0) {
            try {
                AL10.alSourceStop(currentSource);
                AL10.alDeleteSources(currentSource);
            } catch (Throwable ignored) {}
            currentSource = 0;
        }
        if (currentBuffer != 0) {
            try {
                AL10.alDeleteBuffers(currentBuffer);
            } catch (Throwable ignored) {}
            currentBuffer = 0;
        }
    }

    public static void tick() {
        if (currentSource == 0) return;
        try {
            int state = AL10.alGetSourcei(currentSource, AL10.AL_SOURCE_STATE);
            // Any state other than playing, including paused, releases the handles.
            if (state != AL10.AL_PLAYING) {
                stopCurrentSound();
            }
        } catch (Throwable ignored) {}
    }

    public static void playDing() {
        ModConfig config = ModConfig.getInstance();
        if (!config.soundEnabled) return;
        playSound(config.selectedSound, config.volume, config.pitch);
    }

    /**
     * Plays the sound referenced by {@code soundKey}: either the "custom"
     * placeholder (= ModConfig.SOUND_FILE, if it exists) or a
     * &lt;name&gt;.ogg file in ModConfig.SOUNDS_DIR. Falls back to the bundled
     * resource of that name, then to the bundled ding_dong resource.
     */
    public static void playSound(String soundKey, float volume, float pitch) {
        // Stops the previous sound even when the new volume is near zero, so muting silences the
        // current sound.
        stopCurrentSound();
        if (volume <= 0.001f) return;
        // OpenAL needs a pitch above zero, so tiny or negative values fall back to normal speed.
        if (pitch <= 0.01f) pitch = 1.0f;

        if ("custom".equalsIgnoreCase(soundKey)) {
            if (playFromFile(ModConfig.SOUND_FILE.toFile(), volume, pitch)) return;
            // No custom file could be played -- fall through to the bundled
            // default rather than silence.
            soundKey = "ding_dong";
        }

        // Example: "bell" becomes "bell.ogg", while "bell.ogg" is left as is.
        String fileName = soundKey.endsWith(".ogg") ? soundKey : soundKey + ".ogg";
        // Checked before the bundled resource, so a file in the sounds folder overrides a bundled
        // sound with the same name.
        if (playFromFile(ModConfig.SOUNDS_DIR.resolve(fileName).toFile(), volume, pitch)) return;
        if (playFromResource("/assets/norvivik/sounds/" + fileName, volume, pitch)) return;
        // Last resort; its result is ignored, so failure here means silence.
        playFromResource("/assets/norvivik/sounds/ding_dong.ogg", volume, pitch);
    }

    private static boolean playFromFile(File file, float volume, float pitch) {
        if (!file.isFile()) return false;
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            return playFromBytes(bytes, volume, pitch);
        } catch (Throwable t) {
            System.err.println("[DingDongNicktale] Error loading audio file: " + file.getName() + " - " + t.getMessage());
            return false;
        }
    }

    private static boolean playFromResource(String resourcePath, float volume, float pitch) {
        try (InputStream in = AudioManager.class.getResourceAsStream(resourcePath)) {
            // getResourceAsStream returns null when the path is not on the classpath.
            if (in == null) return false;
            byte[] bytes = in.readAllBytes();
            return playFromBytes(bytes, volume, pitch);
        } catch (Throwable t) {
            System.err.println("[DingDongNicktale] Error loading audio resource: " + resourcePath + " - " + t.getMessage());
            return false;
        }
    }

    private static boolean playFromBytes(byte[] bytes, float volume, float pitch) {
        if (bytes.length == 0) return false;
        // stb_vorbis needs a native buffer, so the data is copied off-heap and freed in the
        // finally block.
        ByteBuffer encoded = MemoryUtil.memAlloc(bytes.length);
        ShortBuffer pcm = null;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            encoded.put(bytes).flip();

            IntBuffer channels = stack.mallocInt(1);
            IntBuffer sampleRate = stack.mallocInt(1);

            // Decodes the whole stream into interleaved 16-bit samples allocated with malloc,
            // hence the LibCStdlib.free below; returns null for data it cannot decode.
            pcm = STBVorbis.stb_vorbis_decode_memory(encoded, channels, sampleRate);
            if (pcm == null) return false;

            return playPcm(pcm, channels.get(0), sampleRate.get(0), volume, pitch);
        } finally {
            MemoryUtil.memFree(encoded);
            if (pcm != null) LibCStdlib.free(pcm);
        }
    }

    private static boolean playPcm(ShortBuffer pcm, int channels, int sampleRate, float volume, float pitch) {
        int buffer = 0, source = 0;
        try {
            // Any channel count other than 1 is sent as stereo.
            int format = (channels == 1) ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;

            buffer = AL10.alGenBuffers();
            // alBufferData copies the samples into OpenAL, which is why the caller can free the
            // PCM right after this returns.
            AL10.alBufferData(buffer, format, pcm, sampleRate);

            source = AL10.alGenSources();
            AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
            AL10.alSourcef(source, AL10.AL_GAIN, volume);
            AL10.alSourcef(source, AL10.AL_PITCH, pitch);

            AL10.alSourcePlay(source);

            // Stash for cleanup (by tick() once playback ends, or the next playSound)
            currentSource = source;
            currentBuffer = buffer;
            return true;
        } catch (Throwable t) {
            System.err.println("[DingDongNicktale] OpenAL play error: " + t.getMessage());
            // Frees a buffer created before the failure so it is not left behind untracked.
            if (buffer != 0) try { AL10.alDeleteBuffers(buffer); } catch (Throwable ignored) {}
            return false;
        }
    }
}
