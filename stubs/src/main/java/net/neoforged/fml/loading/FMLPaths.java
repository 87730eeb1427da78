/*
 * Stand-in for the host (NeoForge): well-known folders under the game directory, which is the
 * working directory, as with the launcher's default.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Paths.get("").toAbsolutePath().resolve(relative);
    }
}
