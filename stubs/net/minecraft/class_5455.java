package net.minecraft;

/** Stand-in for the game's DynamicRegistryManager. */
public interface class_5455 {
}
