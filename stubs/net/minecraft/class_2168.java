package net.minecraft;

/** Stand-in for the game's ServerCommandSource: the player behind a command, if any. */
public class class_2168 {

    private final class_1657 player;

    public class_2168(class_1657 player) {
        this.player = player;
    }

    /** The player, or null. */
    public class_1657 method_44023() {
        return player;
    }
}
