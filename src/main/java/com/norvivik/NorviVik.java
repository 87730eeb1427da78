/*
 * Client-only mod entry point that loads the mod configuration and then registers the title-screen
 * and tick handler on the NeoForge game event bus, so its static subscriber methods start
 * receiving client events.
 */
package com.norvivik;

import com.norvivik.client.TitleScreenBellHandler;
import com.norvivik.config.ModConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = NorviVik.MOD_ID, dist = Dist.CLIENT)
public class NorviVik {

    public static final String MOD_ID = "norvivik";

    public NorviVik(IEventBus modEventBus, ModContainer modContainer) {
        System.out.println("[DingDongNicktale] Initializing mod...");
        // Loads settings before the handler is registered, so its first events can read them.
        ModConfig.load();
        NeoForge.EVENT_BUS.register(TitleScreenBellHandler.class);
        System.out.println("[DingDongNicktale] Mod initialized and TitleScreenBellHandler registered.");
    }
}
