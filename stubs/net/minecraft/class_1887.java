package net.minecraft;

/** Stand-in for the game's Enchantment. */
public class class_1887 {
}
