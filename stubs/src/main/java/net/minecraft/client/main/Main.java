/*
 * Stand-in for the host (Minecraft with NeoForge): starts the client. It constructs the @Mod
 * class named by the first argument with a mod bus and a ModContainer, as the loader does, shows
 * the title screen under a loading overlay and ticks 20 times a second. Input comes as lines on
 * standard input: click X Y, scroll X Y AMOUNT, esc, reload, wait TICKS, shot FILE.png, quit.
 */
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

public class Main {
    private static volatile boolean running = true;
    private static BufferedImage frame;

    public static void main(String[] args) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        Class<?> modClass = Class.forName(args[0]);
        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(modBus, new ModContainer(modClass.getAnnotation(Mod.class).value()));
        mc.setScreenAndShow(new TitleScreen());
        mc.setOverlay(new LoadingOverlay(mc));

        Thread input = new Thread(() -> readInput(mc), "Input");
        input.setDaemon(true);
        input.start();
        while (running) {
            mc.tick();
            frame = mc.render();
            Thread.sleep(50);
        }
        mc.close();
        System.exit(0);
    }

    private static void readInput(Minecraft mc) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("wait")) {
                    Thread.sleep(Long.parseLong(words[1]) * 50);
                } else {
                    mc.execute(() -> command(mc, words));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mc.execute(() -> running = false);
    }

    private static void command(Minecraft mc, String[] words) {
        try {
            switch (words[0]) {
                case "click" -> mc.click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                case "scroll" -> mc.scroll(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "esc" -> mc.escape();
                case "reload" -> mc.setOverlay(new LoadingOverlay(mc));
                case "shot" -> ImageIO.write(frame != null ? frame : mc.render(), "png", new File(words[1]));
                case "quit" -> running = false;
                case "" -> {}
                default -> System.err.println("Unknown command: " + String.join(" ", words));
            }
        } catch (Exception e) {
            System.err.println("Bad command " + String.join(" ", words) + ": " + e);
        }
    }
}
