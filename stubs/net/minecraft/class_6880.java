package net.minecraft;

/** Stand-in for the game's RegistryEntry: a registered value. */
public interface class_6880<T> {

    /** The value. */
    T comp_349();

    /** Whether the entry is registered under the key. */
    boolean method_40225(class_5321<T> key);

    /** Stand-in for RegistryEntry.Reference: a value under its key. */
    record class_6883<T>(class_5321<T> key, T comp_349) implements class_6880<T> {

        @Override
        public boolean method_40225(class_5321<T> key) {
            return this.key.equals(key);
        }
    }
}
