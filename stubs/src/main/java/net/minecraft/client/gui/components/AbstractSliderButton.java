/*
 * Stand-in for the host (Minecraft): a slider holding a value in [0, 1]; a click sets the value
 * from the mouse x across the track.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event) {
        value = Math.max(0.0, Math.min(1.0, (event.x() - (x + 4)) / (width - 8)));
        applyValue();
        updateMessage();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int handleX = x + (int) (value * (width - 8));
        graphics.fill(handleX, y, handleX + 8, y + height, 0xFFC0C0C0);
    }
}
