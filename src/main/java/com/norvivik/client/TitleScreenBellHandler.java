/*
 * Static NeoForge event subscribers for the client. On every title-screen init they add a bell
 * button near the top-right corner that opens the config screen. On every client tick they let
 * AudioManager free finished sounds and decide when to ding. Two flags carry state between ticks:
 * a one-shot flag for the startup ding and the previous tick's overlay state, used to detect an
 * overlay closing.
 */
package com.norvivik.client;

import com.norvivik.client.audio.AudioManager;
import com.norvivik.client.gui.BellButton;
import com.norvivik.client.gui.NorviVikConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class TitleScreenBellHandler {

    private static boolean wasInOverlay = false;
    private static boolean hasPlayedStartupSound = false;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof TitleScreen titleScreen) {
            int btnSize = 20;
            // An 8-pixel margin from the right edge; on a 427-wide screen this gives x = 399.
            int btnX = titleScreen.width - btnSize - 8;
            int btnY = 8;

            System.out.println("[DingDongNicktale] Adding BellButton to TitleScreen at (" + btnX + ", " + btnY + ")");
            BellButton bellBtn = new BellButton(btnX, btnY, btnSize, btnSize, button -> {
                Minecraft.getInstance().setScreenAndShow(new NorviVikConfigScreen(titleScreen));
            });
            // Runs on each title-screen init, so the button is added again whenever the screen
            // rebuilds its widgets.
            event.addListener(bellBtn);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs before the gui null check, so finished sounds are released even when no gui exists.
        AudioManager.tick();

        Minecraft mc = Minecraft.getInstance();
        if (mc.gui == null) return;

        Overlay overlay = mc.gui.overlay();
        Screen screen = mc.gui.screen();
        boolean inOverlay = (overlay != null);

        // 1. Startup ding (plays once on Title Screen when assets loading finishes)
        if (!hasPlayedStartupSound && !inOverlay && screen instanceof TitleScreen) {
            hasPlayedStartupSound = true;
            System.out.println("[DingDongNicktale] Playing startup ding!");
            AudioManager.playDing();
            // The overlay that closed was the start-up one, so no reload ding follows in this tick.
            wasInOverlay = false;
        }

        // 2. Reload ding, when a loading overlay closes while a screen is shown
        if (wasInOverlay && !inOverlay && screen != null) {
            System.out.println("[DingDongNicktale] Playing reload ding!");
            AudioManager.playDing();
        }

        // Saved for the next tick's open-to-closed check.
        wasInOverlay = inOverlay;
    }
}
