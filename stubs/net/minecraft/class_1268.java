package net.minecraft;

/** Stand-in for the game's Hand. */
public enum class_1268 {
    /** The main hand. */
    field_5808
}
