package net.minecraft;

/** Stand-in for the game's Identifier: a namespace and a path. */
public record class_2960(String namespace, String path) {

    /** Parses "namespace:path" (minecraft when no namespace is given), or null when malformed. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon <= 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]*") ? new class_2960(namespace, path) : null;
    }

    /** An identifier in the minecraft namespace. */
    public static class_2960 method_60656(String path) {
        // Neither this nor method_60655 checks characters here, while the game's versions throw on
        // invalid ones.
        return new class_2960("minecraft", path);
    }

    /** An identifier from its two parts. */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }
}
