/*
 * Small square button shown on the title screen. It draws a gold bell over the normal button
 * background and runs the OnPress it was given when clicked, which opens the config screen.
 */
package com.norvivik.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class BellButton extends Button {
    private static final int BELL_COLOR = 0xFFFFD700;

    public BellButton(int x, int y, int width, int height, OnPress onPress) {
        super(x, y, width, height, Component.empty(), onPress);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Drawn on a 20 x 20 grid scaled to the button: knob, body, rim and clapper.
        fillScaled(graphics, 9, 3, 11, 5);
        fillScaled(graphics, 7, 5, 13, 12);
        fillScaled(graphics, 5, 12, 15, 14);
        fillScaled(graphics, 9, 14, 11, 17);
    }

    private void fillScaled(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
        graphics.fill(getX() + x1 * width / 20, getY() + y1 * height / 20,
                getX() + x2 * width / 20, getY() + y2 * height / 20, BELL_COLOR);
    }
}
