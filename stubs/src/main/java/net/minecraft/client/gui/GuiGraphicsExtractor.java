/*
 * Stand-in for the host (Minecraft): the GUI drawing calls, painted straight onto a frame image
 * with Java2D in call order, so later calls cover earlier ones.
 */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final BufferedImage frame;
    private final Graphics2D g;

    public GuiGraphicsExtractor(BufferedImage frame) {
        this.frame = frame;
        this.g = frame.createGraphics();
    }

    public int guiWidth() {
        return frame.getWidth();
    }

    public int guiHeight() {
        return frame.getHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        font.draw(g, text.getString(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text.getString()) / 2, y, color);
    }

    /** Draws the part u0..u1, v0..v1 (fractions of the texture) of a registered texture. */
    public void blit(Identifier texture, int x, int y, int width, int height, float u0, float u1, float v0, float v1) {
        BufferedImage image = Minecraft.getInstance().getTextureManager().getTexture(texture).getPixels().getImage();
        int w = image.getWidth(), h = image.getHeight();
        g.drawImage(image, x, y, x + width, y + height, Math.round(u0 * w), Math.round(v0 * h), Math.round(u1 * w), Math.round(v1 * h), null);
    }

    /** Starts a layer drawn over everything before it; drawing in call order already does that. */
    public void nextStratum() {
    }

    public void close() {
        g.dispose();
    }
}
