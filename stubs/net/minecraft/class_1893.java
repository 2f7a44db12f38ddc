package net.minecraft;

/** Stand-in for the game's Enchantments. */
public final class class_1893 {

    /** The key of Efficiency. */
    public static final class_5321<class_1887> field_9131 =
            new class_5321<>(class_2960.method_60656("enchantment"), class_2960.method_60656("efficiency"));

    private class_1893() {
    }
}
