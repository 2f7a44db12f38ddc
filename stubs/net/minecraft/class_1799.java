package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's ItemStack: an item with its data components. */
public class class_1799 {

    private final class_1792 item;
    /**
     * Starts empty, unlike the game's stack, which begins with its item's default components.
     */
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this.item = item;
    }

    /** The item. */
    public class_1792 method_7909() {
        return item;
    }

    /** The component's value, or the fallback when the stack has none. */
    @SuppressWarnings("unchecked")
    public <T> T method_58695(class_9331<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    /** Host side: sets a component. */
    public <T> void set(class_9331<T> type, T value) {
        components.put(type, value);
    }
}
