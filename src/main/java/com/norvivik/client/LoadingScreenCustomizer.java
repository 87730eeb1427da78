/*
 * Draws the loading-screen background. It uses a texture registered under CUSTOM_BG_LOC, built
 * from the on-disk image or, failing that, a bundled sample. If neither loads, it fills the area
 * with a solid colour from the config. Each render calls checkAndLoadTexture, which shares static
 * state across calls to rate-limit disk checks and skip re-decoding an unchanged file.
 */
package com.norvivik.client;

import com.norvivik.config.ModConfig;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public class LoadingScreenCustomizer {

    /**
     * The same identifier is registered on every load, so a new image replaces the texture drawn
     * here.
     */
    public static final Identifier CUSTOM_BG_LOC = Identifier.fromNamespaceAndPath("norvivik", "textures/gui/loading_bg_dynamic.png");
    /**
     * True once any load attempt has finished, even a failed one, which is what turns on the 4s
     * throttle.
     */
    private static boolean textureLoaded = false;
    private static boolean textureAvailable = false;
    private static long lastCheckTime = 0;
    // Cheap fingerprint of the file we last loaded (size XOR mtime) so a change
    // on disk can be detected WITHOUT a full NativeImage.read -- only the actual
    // (slow) image decode is gated behind the throttle/change check below.
    private static long loadedFileStamp = Long.MIN_VALUE;

    public static void renderCustomBackground(GuiGraphicsExtractor graphics, int width, int height, float alpha) {
        checkAndLoadTexture();

        if (textureAvailable) {
            // Draws the registered texture stretched over the full width x height area.
            graphics.blit(CUSTOM_BG_LOC, 0, 0, width, height, 0.0F, 1.0F, 0.0F, 1.0F);
        } else {
            // Opaque near-black default, used when the config colour is missing or unparsable.
            int bg = 0xFF121212;
            try {
                String hex = ModConfig.getInstance().customBackgroundColor;
                if (hex != null && hex.startsWith("#")) {
                    // Example: "#1A2B3C" parses to 0x1A2B3C and becomes 0xFF1A2B3C; the OR forces
                    // the alpha byte to opaque, and a parse failure falls to the catch and keeps
                    // the default.
                    bg = (int) Long.parseLong(hex.substring(1), 16) | 0xFF000000;
                }
            } catch (Exception ignored) {}
            graphics.fill(0, 0, width, height, bg);
        }
    }

    // Re-checks the on-disk image at most every 4s, and only re-decodes it when
    // its size/mtime fingerprint actually changed. Falls back to the embedded
    // sample background if the file is missing or unreadable.
    private static void checkAndLoadTexture() {
        long currentTime = System.currentTimeMillis();
        // The first call always continues; after that, calls 3999 ms apart return here and only a
        // gap of 4000 ms or more rechecks the disk.
        if (textureLoaded && currentTime - lastCheckTime < 4000) return;
        lastCheckTime = currentTime;

        File bgFile = ModConfig.BACKGROUND_FILE.toFile();
        // -1 marks a missing file, so the code goes straight to the bundled sample.
        long stamp = bgFile.isFile() ? (bgFile.lastModified() ^ bgFile.length()) : -1;
        if (textureLoaded && stamp == loadedFileStamp) return; // nothing changed
        // Stored before decoding, so a file that fails to decode is not retried until its stamp
        // changes.
        loadedFileStamp = stamp;

        if (stamp != -1) {
            try (InputStream in = new FileInputStream(bgFile)) {
                NativeImage nativeImage = NativeImage.read(in);

                DynamicTexture dynamicTexture = new DynamicTexture(
                        () -> "norvivik_loading_bg",
                        nativeImage
                );
                // Registering under the same identifier makes later blits draw the new image.
                Minecraft.getInstance().getTextureManager().register(CUSTOM_BG_LOC, dynamicTexture);

                textureLoaded = true;
                textureAvailable = true;
                return;
            } catch (Throwable t) {
                System.err.println("[NorviVik] Failed to load loading_background.png from disk: " + t.getMessage());
            }
        }

        // Fallback from the mod jar, reached when the disk file is absent or failed to load.
        try (InputStream in = LoadingScreenCustomizer.class.getResourceAsStream("/assets/norvivik/textures/gui/sample_loading_background.png")) {
            if (in != null) {
                NativeImage nativeImage = NativeImage.read(in);
                DynamicTexture dynamicTexture = new DynamicTexture(
                        () -> "norvivik_loading_bg",
                        nativeImage
                );
                Minecraft.getInstance().getTextureManager().register(CUSTOM_BG_LOC, dynamicTexture);
                textureLoaded = true;
                textureAvailable = true;
                return;
            }
        } catch (Throwable t) {
            System.err.println("[NorviVik] Failed to load embedded sample background: " + t.getMessage());
        }

        // Both sources failed; marking the attempt as done keeps the throttle active, and renders
        // use the solid colour.
        textureLoaded = true;
        textureAvailable = false;
    }
}
