/*
 * Stand-in for the host (Minecraft): the client, reduced to what the mod and the launcher use. It
 * owns the shown screen and overlay, runs queued tasks and posts the tick event, draws frames of
 * the GUI size with Java2D, and keeps the default OpenAL device open, as the sound engine does.
 */
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.TextureManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long alDevice;
    private final long alContext;
    private int mouseX, mouseY;

    private Minecraft() {
        alDevice = ALC10.alcOpenDevice((ByteBuffer) null);
        if (alDevice == 0) throw new IllegalStateException("No OpenAL device");
        ALCCapabilities capabilities = ALC.createCapabilities(alDevice);
        alContext = ALC10.alcCreateContext(alDevice, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(alContext);
        AL.createCapabilities(capabilities);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** What the GUI shows: the current screen and, over it, an overlay such as the loading one. */
    public static class Gui {
        private Screen screen;
        private Overlay overlay;

        public Screen screen() {
            return screen;
        }

        public Overlay overlay() {
            return overlay;
        }
    }

    public void setScreenAndShow(Screen screen) {
        gui.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void setOverlay(Overlay overlay) {
        gui.overlay = overlay;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Queues a task for the client thread, which runs it at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        if (gui.overlay != null) gui.overlay.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws the screen, then the overlay over it, into a new frame of the GUI size. */
    public BufferedImage render() {
        BufferedImage frame = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(frame);
        graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF000000);
        if (gui.screen != null) gui.screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        if (gui.overlay != null) gui.overlay.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        graphics.close();
        return frame;
    }

    /** A left click; the loading overlay takes no input, as in the game. */
    public void click(double x, double y) {
        moveMouse(x, y);
        if (gui.overlay == null && gui.screen != null) gui.screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    public void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        if (gui.overlay == null && gui.screen != null) gui.screen.mouseScrolled(x, y, 0.0, amount);
    }

    /** The Escape key: closes the current screen. */
    public void escape() {
        if (gui.overlay == null && gui.screen != null) gui.screen.onClose();
    }

    private void moveMouse(double x, double y) {
        mouseX = (int) x;
        mouseY = (int) y;
    }

    public void close() {
        ALC10.alcMakeContextCurrent(0);
        ALC10.alcDestroyContext(alContext);
        ALC10.alcCloseDevice(alDevice);
    }
}
