/*
 * Answers the belt's permission questions without any permission provider. Use is always allowed,
 * and all three bypasses follow VersionBridge.isGameMaster, so changing who may bypass means
 * changing that one call.
 */
package com.obnevik.deepin;

import net.minecraft.class_3222;

/**
 * The permission checks of the belt. No permission provider is part of the mod: every player may
 * use the belt, and the bypasses go to game masters.
 */
public final class PermissionsBridge {

    private PermissionsBridge() {
    }

    /** Whether the player may use the belt. */
    public static boolean useAllowed(class_3222 player) {
        // Fixed true; the player argument is unused.
        return true;
    }

    /** Whether any held item stands in for the first configured tool. */
    public static boolean bypassTool(class_3222 player) {
        return VersionBridge.isGameMaster(player);
    }

    /** Whether the tool's Efficiency requirement is skipped. */
    public static boolean bypassEnchants(class_3222 player) {
        return VersionBridge.isGameMaster(player);
    }

    /** Whether the beacon checks are skipped. */
    public static boolean bypassBeacon(class_3222 player) {
        return VersionBridge.isGameMaster(player);
    }
}
