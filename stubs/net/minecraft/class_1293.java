package net.minecraft;

/** Stand-in for the game's StatusEffectInstance: an effect, its ticks left and its amplifier. */
public class class_1293 {

    private final class_6880<class_1291> effect;
    int duration;
    private final int amplifier;

    /**
     * Ignores ambient, visible and showIcon, which the game's instance keeps.
     */
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean visible,
                      boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** The effect. */
    public class_6880<class_1291> method_5579() {
        return effect;
    }

    /** Ticks left. */
    public int method_5584() {
        return duration;
    }

    /** The amplifier (Haste I is 0). */
    public int method_5578() {
        return amplifier;
    }
}
