/*
 * Stand-in for the host (Minecraft): a decoded image, read with ImageIO.
 */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** Throws when the data is no image that can be decoded. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Could not decode image data");
        return new NativeImage(image);
    }

    public BufferedImage getImage() {
        return image;
    }

    @Override
    public void close() {
    }
}
