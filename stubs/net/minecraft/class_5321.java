package net.minecraft;

/** Stand-in for the game's RegistryKey: a registry's identifier and a value's identifier. */
public record class_5321<T>(class_2960 registry, class_2960 value) {

    /** The key of the value in the registry. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value(), value);
    }
}
