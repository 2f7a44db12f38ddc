package net.minecraft;

/** Stand-in for the game's Permission: one permission a player may hold. */
public interface class_12087 {
}
