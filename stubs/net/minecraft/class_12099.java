package net.minecraft;

/** Stand-in for the game's built-in permissions. */
public final class class_12099 {

    /** The game master's permission. */
    public static final class_12087 field_63210 = new class_12087() {
    };

    private class_12099() {
    }
}
