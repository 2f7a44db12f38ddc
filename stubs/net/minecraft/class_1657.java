package net.minecraft;

/** Stand-in for the game's PlayerEntity. */
public abstract class class_1657 {
}
