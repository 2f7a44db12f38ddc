package net.minecraft;

/** Stand-in for the game's DataComponentTypes. */
public final class class_9334 {

    /** Enchantments. */
    public static final class_9331<class_9304> field_49633 = new class_9331<>();

    private class_9334() {
    }
}
