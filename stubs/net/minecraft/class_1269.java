package net.minecraft;

/** Stand-in for the game's ActionResult. */
public final class class_1269 {

    /** PASS: the game goes on. */
    public static final class_1269 field_5811 = new class_1269();

    private class_1269() {
    }
}
