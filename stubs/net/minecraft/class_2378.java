package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game's Registry: entries by identifier, registered by the host. */
public final class class_2378<T> {

    private final class_2960 registry;
    private final Map<class_2960, class_6880.class_6883<T>> entries = new ConcurrentHashMap<>();

    class_2378(String name) {
        this.registry = class_2960.method_60656(name);
    }

    /** The entry registered under the identifier. */
    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    /** Host side: registers the value, or keeps and returns the one already under the identifier. */
    public T register(class_2960 id, T value) {
        // A duplicate identifier keeps the first value here, while the game's registry throws on
        // one.
        return entries.computeIfAbsent(id, key -> new class_6880.class_6883<>(new class_5321<>(registry, key), value))
                .comp_349();
    }
}
