package net.minecraft;

/** Stand-in for the game's ServerPlayNetworkHandler: a connected player. */
public class class_3244 {

    /** The player. */
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}
