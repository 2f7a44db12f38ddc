/*
 * Caches, per dimension and position, what a beacon block entity says about its power, its Haste
 * effects and open sky, so frequent checks reuse one read. snapshot re-reads an entry inside
 * ConcurrentHashMap.compute once it is 80 ticks old by BeaconCache.currentTick.
 * providesRequiredHaste turns a snapshot into a Haste level. sweep and clear bound the map, which
 * otherwise keeps every position ever asked about, empty ones included.
 */
package com.obnevik.deepin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2580;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Snapshots of beacons by dimension and position, so the checks made every tick don't re-read the
 * block entity. A snapshot is reused until the game's beacon refresh period has passed.
 */
public final class BeaconGeometryCache {

    /** Ticks a snapshot lives: the game's beacon refresh period. */
    private static final long SNAPSHOT_TTL_TICKS = 80L;

    /** The effect id that counts as Haste. */
    private static final String HASTE_ID = "minecraft:haste";

    private static final Map<Key, Snapshot> SNAPSHOTS = new ConcurrentHashMap<>();

    private BeaconGeometryCache() {
    }

    /** Where a beacon stands. */
    private record Key(class_5321<class_1937> dimension, class_2338 pos) {
    }

    /**
     * A beacon as it was read at {@code tick}: its power, whether its effects are Haste, and
     * whether its beam reaches the sky.
     */
    public record Snapshot(int power, boolean primaryIsHaste, boolean secondaryIsHaste, boolean clearSky, long tick) {

        /** A beacon is there, with power, and its beam is not blocked. */
        public boolean isValid() {
            return power >= 1 && clearSky;
        }
    }

    /** The beacon at the position, read again once its snapshot has expired. */
    public static Snapshot snapshot(class_3218 level, class_2338 pos) {
        long now = BeaconCache.currentTick();
        // compute runs the read under the key's lock, so concurrent callers for one beacon read it
        // once. An entry read at tick 100 is reused through tick 179 and read again at tick 180.
        return SNAPSHOTS.compute(new Key(level.method_27983(), pos),
                (key, cached) -> cached != null && now - cached.tick() < SNAPSHOT_TTL_TICKS ? cached : read(level, pos, now));
    }

    /** Reads the beacon's block entity and the blocks above it. */
    private static Snapshot read(class_3218 level, class_2338 pos, long now) {
        // Anything other than a beacon yields power 0 and is cached like a beacon, so a beacon
        // placed there later is seen only once this entry expires.
        if (!(VersionBridge.beaconBlockEntity(level, pos) instanceof class_2580 beacon)) {
            return new Snapshot(0, false, false, false, now);
        }
        class_2487 nbt = VersionBridge.saveBeaconNbt(beacon, level);
        boolean clearSky = true;
        // Scans upward from the block above the beacon to the level's method_31600 height and
        // stops at the first block that VersionBridge says blocks beacon light.
        for (int y = pos.method_10264() + 1; clearSky && y <= level.method_31600(); y++) {
            class_2338 above = new class_2338(pos.method_10263(), y, pos.method_10260());
            clearSky = !VersionBridge.blocksBeaconLight(level, above, level.method_8320(above));
        }
        return new Snapshot(VersionBridge.beaconLevel(nbt), HASTE_ID.equals(VersionBridge.tagString(nbt, "primary_effect")),
                HASTE_ID.equals(VersionBridge.tagString(nbt, "secondary_effect")), clearSky, now);
    }

    /**
     * Whether the beacon is valid and gives at least the required Haste level: 2 with power 4 or
     * more and Haste as both primary and secondary, 1 with Haste as either, else 0.
     */
    public static boolean providesRequiredHaste(class_3218 level, class_2338 pos, int required) {
        Snapshot snapshot = snapshot(level, pos);
        // Power 4 with Haste in both slots gives 2; power 3 with Haste in both gives only 1, so a
        // required level of 2 fails.
        int hasteLevel = snapshot.power() >= 4 && snapshot.primaryIsHaste() && snapshot.secondaryIsHaste() ? 2
                : snapshot.primaryIsHaste() || snapshot.secondaryIsHaste() ? 1 : 0;
        return snapshot.isValid() && hasteLevel >= required;
    }

    /** Drops the expired snapshots. */
    public static void sweep(long now) {
        // This uses the same age rule as snapshot, so any entry that sweep keeps is one that
        // snapshot would still reuse.
        SNAPSHOTS.values().removeIf(snapshot -> now - snapshot.tick() >= SNAPSHOT_TTL_TICKS);
    }

    /** Drops every snapshot. */
    public static void clear() {
        SNAPSHOTS.clear();
    }
}
