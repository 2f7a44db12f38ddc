package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader's FabricLoader: where mods keep their configuration. */
public interface FabricLoader {

    /** The loader: its config folder is config/ under the working directory, as in the game. */
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    /** The config folder. */
    Path getConfigDir();
}
