package net.minecraft;

/** Stand-in for the game's BeaconBlockEntity: its levels and effect ids, set by the host. */
public class class_2580 extends class_2586 {

    private final int levels;
    private final String primary;
    private final String secondary;

    public class_2580(int levels, String primary, String secondary) {
        this.levels = levels;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Saves "Levels" and the effects that are set, as the game does. */
    public class_2487 method_38242(class_5455 registries) {
        class_2487 nbt = new class_2487();
        nbt.put("Levels", levels);
        if (primary != null) {
            nbt.put("primary_effect", primary);
        }
        if (secondary != null) {
            nbt.put("secondary_effect", secondary);
        }
        return nbt;
    }
}
