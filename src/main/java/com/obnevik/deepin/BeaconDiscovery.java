/*
 * Lists the powered beacons in already loaded chunks whose area covers a position, nearest first.
 * findCovering walks every chunk that overlaps the square of range blocks around the centre. For
 * each position the chunk's method_12021 yields, it asks BeaconGeometryCache for a snapshot and
 * keeps those with power whose area, per Validations.isOnBeaconArea, contains the centre.
 */
package com.obnevik.deepin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2791;
import net.minecraft.class_3218;

/**
 * Finds the beacons around a position in the chunks that are loaded, never loading one.
 */
public final class BeaconDiscovery {

    private BeaconDiscovery() {
    }

    /**
     * The beacons with power in loaded chunks within {@code range} blocks of {@code center} whose
     * area covers it, nearest first.
     */
    public static List<BeaconInfo> findCovering(class_3218 level, class_2338 center, int range) {
        List<BeaconInfo> found = new ArrayList<>();
        // The arithmetic shift floors negative coordinates too: x = 2 with range 50 scans chunks
        // (-48 >> 4) = -3 through (52 >> 4) = 3.
        for (int chunkX = (center.method_10263() - range) >> 4; chunkX <= (center.method_10263() + range) >> 4; chunkX++) {
            for (int chunkZ = (center.method_10260() - range) >> 4; chunkZ <= (center.method_10260() + range) >> 4; chunkZ++) {
                class_2791 chunk = VersionBridge.getFullChunk(level, chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }
                for (class_2338 pos : chunk.method_12021()) {
                    int power = BeaconGeometryCache.snapshot(level, pos).power();
                    // Only power counts here, so a beacon whose beam is blocked is still listed.
                    if (power >= 1 && Validations.isOnBeaconArea(center, pos, power)) {
                        found.add(new BeaconInfo(level.method_27983(), pos, power));
                    }
                }
            }
        }
        found.sort(Comparator.comparingLong(beacon -> distanceSquared(beacon.pos(), center)));
        return found;
    }

    /** Squared distance between two positions. */
    private static long distanceSquared(class_2338 a, class_2338 b) {
        // Squaring in long keeps coordinate differences of millions of blocks from overflowing.
        long dx = a.method_10263() - b.method_10263();
        long dy = a.method_10264() - b.method_10264();
        long dz = a.method_10260() - b.method_10260();
        return dx * dx + dy * dy + dz * dz;
    }
}
