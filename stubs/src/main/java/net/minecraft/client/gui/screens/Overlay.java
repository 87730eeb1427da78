/*
 * Stand-in for the host (Minecraft): something drawn over the current screen, which takes no
 * input while it is shown.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class Overlay {

    public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    public void tick() {
    }
}
