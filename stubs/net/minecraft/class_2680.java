package net.minecraft;

/** Stand-in for the game's BlockState: its block and how much light it blocks (0 to 15). */
public record class_2680(class_2248 block, int opacity) {

    /** The block. */
    public class_2248 method_26204() {
        return block;
    }

    /** The light it blocks. */
    public int method_26193() {
        return opacity;
    }
}
