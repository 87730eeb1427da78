/*
 * Lets the user choose a loading-screen background through a native file dialog and imports it on
 * a daemon worker thread. The worker shows the dialog, decodes the chosen image, scales it so its
 * longer side is at most MAX_SIDE, flattens it onto black as RGB and writes it as PNG over
 * ModConfig.BACKGROUND_FILE. The outcome is handed back to the client thread through
 * Minecraft.execute. The dialogOpen flag is shared between the calling thread and the worker and
 * blocks a second dialog while one is open.
 */
package com.norvivik.client;

import com.norvivik.config.ModConfig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Opens a native, OS-level file dialog (via LWJGL's tinyfd) so the user can
 * point at any image file for the loading-screen background, then imports it
 * on a background thread.
 */
public final class BackgroundImagePicker {

    /**
     * Outcome passed to the onDone callback of pick.
     */
    public enum Result { APPLIED, CANCELLED, FAILED }

    /**
     * Cap on the longer side in pixels; larger images are scaled down and smaller ones are never
     * scaled up.
     */
    private static final int MAX_SIDE = 3840;

    /**
     * Volatile because the worker thread clears it while the calling thread reads it.
     */
    private static volatile boolean dialogOpen = false;

    private BackgroundImagePicker() {}

    /**
     * Shows the OS file picker. Calls {@code onDone(APPLIED)} on the render
     * thread after a successful import, {@code CANCELLED} if the user dismissed
     * the dialog, or {@code FAILED} otherwise.
     */
    public static void pick(String dialogTitle, Consumer<Result> onDone) {
        // Ignore a second click while the native dialog is already open.
        if (dialogOpen) return;
        // Set before the thread starts, so a click arriving before the worker runs is ignored too.
        dialogOpen = true;

        Thread thread = new Thread(() -> {
            Result result;
            try {
                String path = openDialog(dialogTitle);
                if (path == null) {
                    result = Result.CANCELLED;
                } else {
                    // importImage returns false when ImageIO cannot decode the file or the PNG
                    // write fails; exceptions are caught below and also give FAILED.
                    result = importImage(new File(path)) ? Result.APPLIED : Result.FAILED;
                }
            } catch (Throwable t) {
                System.err.println("[DingDongNicktale] Error choosing background image: " + t);
                result = Result.FAILED;
            } finally {
                // Cleared before the callback is queued, so a new pick can open a dialog while
                // onDone is still pending.
                dialogOpen = false;
            }
            Result finalResult = result;
            // The worker is not the client thread, so the callback is queued to run there.
            Minecraft.getInstance().execute(() -> onDone.accept(finalResult));
        }, "DingDongNicktale-ImagePicker");
        // Daemon, so a dialog left open does not keep the JVM alive when the game exits.
        thread.setDaemon(true);
        thread.start();
    }

    private static String openDialog(String title) {
        // Start in the examples folder if present, otherwise the user's Pictures folder.
        File examples = ModConfig.EXAMPLES_DIR.toFile();
        File fallback = new File(System.getProperty("user.home"), "Pictures");
        // Null when neither folder exists, which leaves the starting folder to the dialog.
        String startPath = examples.isDirectory() ? examples.getAbsolutePath() + File.separator
                : fallback.isDirectory() ? fallback.getAbsolutePath() + File.separator : null;

        // The stack frame owns the pattern strings and pointer buffer; they stay valid because the
        // dialog call blocks until the user chooses or cancels.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            String[] patterns = {"*.png", "*.jpg", "*.jpeg", "*.bmp", "*.gif"};
            PointerBuffer filters = stack.mallocPointer(patterns.length);
            for (String p : patterns) filters.put(stack.UTF8(p));
            // Resets position to 0 with the limit at the five patterns written, so the dialog
            // reads exactly those filters.
            filters.flip();

            // Returns null when the user cancels, which pick maps to CANCELLED; false allows only
            // a single selection.
            return TinyFileDialogs.tinyfd_openFileDialog(title, startPath, filters, "PNG / JPG / BMP / GIF", false);
        }
    }

    private static boolean importImage(File f) throws Exception {
        BufferedImage img = ImageIO.read(f);
        // ImageIO.read returns null when no installed reader recognises the file.
        if (img == null) return false;

        int w = img.getWidth(), h = img.getHeight();
        // Example: 7680x4320 gives min(1, 3840/7680) = 0.5, so 3840x2160; 1920x1080 gives min(1,
        // 2.0) = 1, so the size is kept.
        double scale = Math.min(1.0, (double) MAX_SIDE / Math.max(w, h));
        // The floor of 1 keeps very thin images valid: 10000x1 scales by 0.384, rounds the height
        // to 0, and 1 is used instead.
        int nw = Math.max(1, (int) Math.round(w * scale));
        int nh = Math.max(1, (int) Math.round(h * scale));

        // TYPE_INT_RGB has no alpha; the black background colour passed to drawImage fills any
        // transparent pixels.
        BufferedImage out = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(img, 0, 0, nw, nh, Color.BLACK, null);
        } finally {
            g.dispose();
        }

        // Write to a temp file first, then move it over the real background.
        Files.createDirectories(ModConfig.CONFIG_DIR);
        // The temp file sits in the same directory as the target, so the move stays within one
        // directory.
        Path tmp = ModConfig.CONFIG_DIR.resolve("loading_background.tmp.png");
        // A false result means no PNG writer was found, and the current background is left
        // untouched.
        if (!ImageIO.write(out, "png", tmp.toFile())) return false;
        // Replacing the file changes its size or modification time, which is what
        // LoadingScreenCustomizer checks before it reloads the texture.
        Files.move(tmp, ModConfig.BACKGROUND_FILE, StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
