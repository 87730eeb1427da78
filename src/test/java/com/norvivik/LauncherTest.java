package com.norvivik;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Starts the mod in the stand-in host as the README does and drives it through its input. */
class LauncherTest {

    @Test
    void startsWithCustomLoadingScreenAndBellAndClicksReachTheMod() throws Exception {
        Path target = Path.of("..").toAbsolutePath().normalize();
        Path game = Files.createTempDirectory(target, "launch");
        String classpath = target.resolve("classes") + File.pathSeparator + Files.readString(target.resolve("classpath.txt")).trim();
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", classpath, "net.neoforged.boot.Launcher", "com.norvivik.NorviVik")
                .directory(game.toFile()).redirectErrorStream(true).redirectOutput(game.resolve("log.txt").toFile()).start();
        // Under the loading overlay, then on the title screen, then the bell's config screen,
        // where the loading-screen toggle is clicked before Escape saves and closes it.
        process.getOutputStream().write(("wait 3\nshot loading.png\nwait 20\nshot title.png\nclick 405 15\nwait 2\n"
                + "shot config.png\nclick 200 140\nesc\nwait 2\nquit\n").getBytes());
        process.getOutputStream().close();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), Files.readString(game.resolve("log.txt")));

        BufferedImage loading = ImageIO.read(game.resolve("loading.png").toFile());
        assertEquals(0x1E2A44, loading.getRGB(213, 120) & 0xFFFFFF);
        BufferedImage title = ImageIO.read(game.resolve("title.png").toFile());
        assertEquals(0xFFD700, title.getRGB(409, 16) & 0xFFFFFF);
        BufferedImage config = ImageIO.read(game.resolve("config.png").toFile());
        assertNotEquals(title.getRGB(250, 48), config.getRGB(250, 48));
        assertTrue(Files.readString(game.resolve("config/norvivik/config.json")).contains("\"customLoadingScreen\": false"));
    }
}
