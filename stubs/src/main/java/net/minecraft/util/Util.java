/*
 * Stand-in for the host (Minecraft): the desktop platform, which opens files and folders with
 * the desktop's opener, xdg-open.
 */
package net.minecraft.util;

import java.io.File;
import java.io.IOException;

public class Util {

    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openFile(File file) {
            try {
                new ProcessBuilder("xdg-open", file.getAbsolutePath()).inheritIO().start();
            } catch (IOException e) {
                System.err.println("Failed to open " + file + ": " + e.getMessage());
            }
        }
    }
}
