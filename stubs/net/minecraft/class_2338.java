package net.minecraft;

/** Stand-in for the game's BlockPos. */
public record class_2338(int x, int y, int z) {

    /** X. */
    public int method_10263() {
        return x;
    }

    /** Y. */
    public int method_10264() {
        return y;
    }

    /** Z. */
    public int method_10260() {
        return z;
    }
}
