/*
 * Stand-in for the host (Minecraft): the overlay shown while resources reload. The reload here
 * takes a fixed number of ticks, after which the overlay removes itself.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class LoadingOverlay extends Overlay {
    public static final int RELOAD_TICKS = 10;

    private final Minecraft minecraft;
    private int ticksLeft = RELOAD_TICKS;

    public LoadingOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public void tick() {
        if (--ticksLeft <= 0) minecraft.setOverlay(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        graphics.fill(0, 0, w, h, 0xFFEF323D);
        int barWidth = (w / 2) * (RELOAD_TICKS - ticksLeft) / RELOAD_TICKS;
        graphics.fill(w / 4, h * 3 / 4, w / 4 + barWidth, h * 3 / 4 + 4, 0xFFFFFFFF);
    }
}
