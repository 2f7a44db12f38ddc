package net.minecraft;

/** Stand-in for the game's RegistryKeys. */
public final class class_7924 {

    /** The dimension registry. */
    public static final class_5321<class_2378<class_1937>> field_41223 =
            new class_5321<>(class_2960.method_60656("root"), class_2960.method_60656("dimension"));

    private class_7924() {
    }
}
