package net.minecraft;

/** Stand-in for the game's Text: a literal. */
public record class_2561(String literal) {

    /** A literal text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }
}
