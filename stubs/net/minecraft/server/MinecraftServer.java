package net.minecraft.server;

import java.util.List;

import net.minecraft.class_3218;

/** Stand-in for the game's MinecraftServer: its levels. */
public class MinecraftServer {

    private final List<class_3218> levels;

    public MinecraftServer(class_3218... levels) {
        this.levels = List.of(levels);
    }

    /** The levels. */
    public Iterable<class_3218> method_3738() {
        return levels;
    }
}
