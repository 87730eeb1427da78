/*
 * Hooks the loading overlay's render method so that, while the custom loading screen is enabled
 * in the config, LoadingScreenCustomizer draws its background over the full GUI size.
 */
package com.norvivik.mixin;

import com.norvivik.client.LoadingScreenCustomizer;
import com.norvivik.config.ModConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void norvivik$renderCustomBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // With the option off, the overlay is left exactly as the game draws it.
        if (ModConfig.getInstance().customLoadingScreen) {
            LoadingScreenCustomizer.renderCustomBackground(graphics, graphics.guiWidth(), graphics.guiHeight(), 1.0F);
        }
    }
}
