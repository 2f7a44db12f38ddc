package net.minecraft;

/** Stand-in for the game's ComponentType. */
public final class class_9331<T> {
}
