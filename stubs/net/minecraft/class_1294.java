/*
 * Haste wraps an empty effect kept in no registry, unlike the game's registered Haste.
 */
package net.minecraft;

/** Stand-in for the game's StatusEffects. */
public final class class_1294 {

    /** Haste. */
    public static final class_6880<class_1291> field_5917 = new class_6880.class_6883<>(
            new class_5321<>(class_2960.method_60656("mob_effect"), class_2960.method_60656("haste")), new class_1291());

    private class_1294() {
    }
}
