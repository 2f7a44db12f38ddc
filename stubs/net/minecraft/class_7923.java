package net.minecraft;

/** Stand-in for the game's Registries. */
public final class class_7923 {

    /** Items. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>("item");

    /** Blocks. */
    public static final class_2378<class_2248> field_41175 = new class_2378<>("block");

    private class_7923() {
    }
}
