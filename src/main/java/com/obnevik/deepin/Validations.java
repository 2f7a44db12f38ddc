/*
 * Two independent checks used elsewhere: whether a player's Haste reaches a level, and whether a
 * block position lies in a beacon's box.
 */
package com.obnevik.deepin;

import net.minecraft.class_1293;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Checks of the player's Haste and of a beacon's area.
 */
public final class Validations {

    private Validations() {
    }

    /** Whether the player's Haste is at least the level (Haste I is level 1). */
    public static boolean playerHasHaste(class_3222 player, int level) {
        class_1293 haste = VersionBridge.hasteEffect(player);
        // Amplifiers count from 0, so level 2 needs amplifier 1 or more; with no Haste effect the
        // check fails for every level, even 0.
        return haste != null && haste.method_5578() + 1 >= level;
    }

    /** Whether the player stands in the beacon's area. */
    public static boolean isPlayerOnBeaconArea(class_3222 player, class_2338 beaconPos, int power) {
        return isOnBeaconArea(player.method_24515(), beaconPos, power);
    }

    /**
     * The game's beacon area: within power * 10 + 10 blocks of the beacon on x and on z, and no
     * lower than that many blocks below it.
     */
    public static boolean isOnBeaconArea(class_2338 pos, class_2338 beaconPos, int power) {
        // Power 4 gives 50, so x = 80 is outside the area of a beacon at x = 0. No upper y limit
        // is checked.
        int range = power * 10 + 10;
        return Math.abs(pos.method_10263() - beaconPos.method_10263()) <= range
                && Math.abs(pos.method_10260() - beaconPos.method_10260()) <= range
                && pos.method_10264() >= beaconPos.method_10264() - range;
    }
}
