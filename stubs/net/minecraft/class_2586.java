package net.minecraft;

/** Stand-in for the game's BlockEntity. */
public class class_2586 {
}
