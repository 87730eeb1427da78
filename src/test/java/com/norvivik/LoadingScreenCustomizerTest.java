/*
 * Checks where LoadingScreenCustomizer takes the loading background from: the custom image file,
 * then the bundled sample, then the configured colour, then a fixed colour. render draws into a
 * 427 x 240 frame and reads its centre pixel. Setting lastCheckTime to 0 by reflection gets past
 * the 4 s throttle on looking at the file. The texture under CUSTOM_BG_LOC is compared by identity
 * to tell a new decode from a reused one.
 */
package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import com.norvivik.client.LoadingScreenCustomizer;
import com.norvivik.config.ModConfig;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingScreenCustomizerTest {
    /**
     * The centre colour drawn when no custom file exists and the bundled sample is used.
     */
    private static final int SAMPLE_RGB = 0x1E2A44;

    @BeforeAll
    static void setUp() throws Exception {
        TestSupport.deleteConfigFolder();
        ModConfig.load();
    }

    /** Draws the background into a new frame and returns the RGB of its centre. */
    private static int render(boolean afterThrottle) throws Exception {
        // A lastCheckTime of 0 makes the next render treat the throttle as passed.
        if (afterThrottle) TestSupport.setField(LoadingScreenCustomizer.class, "lastCheckTime", 0L);
        BufferedImage frame = new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB);
        LoadingScreenCustomizer.renderCustomBackground(new GuiGraphicsExtractor(frame), 427, 240, 1.0F);
        // Alpha is masked off so only RGB is compared; (213, 120) is the centre of 427 x 240.
        return frame.getRGB(213, 120) & 0xFFFFFF;
    }

    private static void writeImage(int rgb, int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, rgb);
        ImageIO.write(image, "png", ModConfig.BACKGROUND_FILE.toFile());
    }

    private static DynamicTexture texture() {
        return Minecraft.getInstance().getTextureManager().getTexture(LoadingScreenCustomizer.CUSTOM_BG_LOC);
    }

    @Test
    void backgroundSources() throws Exception {
        writeImage(0xFF0000, 4);
        assertEquals(0xFF0000, render(false));
        DynamicTexture loaded = texture();
        // Within 4 s a changed file is not looked at; after that an unchanged one is not decoded.
        writeImage(0x00FF00, 8);
        assertEquals(0xFF0000, render(false));
        assertEquals(0x00FF00, render(true));
        // A different texture object shows that the changed file was decoded again.
        assertNotSame(loaded, texture());
        loaded = texture();
        assertEquals(0x00FF00, render(true));
        assertSame(loaded, texture());

        // With the custom file gone, the bundled sample is drawn.
        Files.delete(ModConfig.BACKGROUND_FILE);
        assertEquals(SAMPLE_RGB, render(true));

        Path sample = Path.of(LoadingScreenCustomizer.class.getResource("/assets/norvivik/textures/gui/sample_loading_background.png").toURI());
        Path hidden = sample.resolveSibling("hidden.png");
        // Hiding the sample resource and writing an undecodable file leaves only the colour
        // setting. The resource is moved back in finally so other tests still find it.
        Files.move(sample, hidden);
        try {
            Files.writeString(ModConfig.BACKGROUND_FILE, "not an image");
            ModConfig.getInstance().customBackgroundColor = "#336699";
            assertEquals(0x336699, render(true));
            ModConfig.getInstance().customBackgroundColor = "#zz";
            // An unparsable colour gives 0x121212, even without passing the throttle.
            assertEquals(0x121212, render(false));
        } finally {
            Files.move(hidden, sample);
        }
    }
}
