package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for the game's NbtCompound: values by key. */
public final class class_2487 {

    private final Map<String, Object> values = new HashMap<>();

    /** Host side: stores a value. */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The int under the key, or the fallback. */
    public int method_68083(String key, int fallback) {
        return values.get(key) instanceof Integer value ? value : fallback;
    }

    /** The string under the key, if any. */
    public Optional<String> method_10558(String key) {
        return values.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }
}
