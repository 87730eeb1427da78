/*
 * Stand-in for the host (Minecraft): the GUI font, drawn with a system sans-serif face. The
 * formatting codes § + 0-9/a-f switch to the game's sixteen colours and are never shown.
 */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font face = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    public int width(String text) {
        return measure.getFontMetrics(face).stringWidth(strip(text));
    }

    void draw(Graphics2D g, String text, int x, int y, int color) {
        g.setFont(face);
        g.setColor(new Color(color, true));
        int baseline = y + g.getFontMetrics().getAscent() - 1;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int code = c == '§' && i + 1 < text.length() ? Character.digit(text.charAt(i + 1), 16) : -2;
            if (code == -2) {
                run.append(c);
                continue;
            }
            g.drawString(run.toString(), x, baseline);
            x += g.getFontMetrics().stringWidth(run.toString());
            run.setLength(0);
            i++;
            // Codes that are not hex digits, such as §l or §r, are dropped with no style change,
            // unlike Minecraft, where they set bold and other styles or reset them.
            if (code >= 0) g.setColor(new Color(codeColor(code)));
        }
        g.drawString(run.toString(), x, baseline);
    }

    private static int codeColor(int code) {
        int bright = (code >> 3 & 1) * 85;
        return ((code >> 2 & 1) * 170 + bright) << 16 | ((code >> 1 & 1) * 170 + bright) << 8 | ((code & 1) * 170 + bright);
    }

    private static String strip(String text) {
        return text.replaceAll("§.", "");
    }
}
