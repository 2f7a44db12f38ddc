package net.minecraft;

/** Stand-in for the game's LifecycledResourceManager. */
public interface class_6860 {
}
