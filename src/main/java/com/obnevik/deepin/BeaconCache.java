package com.obnevik.deepin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * All mutable, cross-tick state for Deep In, gathered in one place so there is exactly one
 * answer to "where does the mod cache data?" (and to what can be cleared on world close).
 * Everything here is a removable convenience.
 *
 * <p>The maps are {@link ConcurrentHashMap}s holding immutable records or boxed values, and the
 * tick counter is an {@link AtomicLong}.
 *
 * <p>Grace uses absolute ticks and a periodic sweep: cheaper than per-player countdowns, and the
 * sweep cadence bounds the memory growth.
 */
public class BeaconCache {

    /**
     * Keeps track of players whose Haste is backed by a beacon, and the beacon that backs it.
     * This acts as the source of truth for the mod's logic.
     */
    public static final Map<UUID, BeaconInfo> cachedPlayersBeacons = new ConcurrentHashMap<>();

    /**
     * Keeps track of players that have just lost the belt while holding qualifying haste, allowing
     * a short grace period in which a beacon may be discovered again. Values are absolute expiry ticks.
     */
    private static final Map<UUID, Long> graceUntil = new ConcurrentHashMap<>();

    /**
     * Keeps track of the last tick that a beacon scan found nothing for a player without a valid
     * cached beacon. If the last scan was too recent (see the tuning's search cooldown), the next one is skipped.
     */
    private static final Map<UUID, Long> lastSearch = new ConcurrentHashMap<>();

    /**
     * Server tick counter, advanced once per global tick.
     */
    private static final AtomicLong TICK = new AtomicLong();

    /**
     * Default period of the eviction sweep for {@link #graceUntil} and the geometry cache, used when
     * no configuration is loaded.
     */
    private static final long DEFAULT_SWEEP_INTERVAL_TICKS = 6_000L;

    /**
     * Default minimum tick span between consecutive discovery scans for the same player, used when
     * no configuration is loaded: 2s.
     */
    private static final int DEFAULT_SEARCH_COOLDOWN_TICKS = 40;

    /**
     * No instances: all state is static and shared across the server.
     */
    private BeaconCache() {
    }

    /** The server tick counter. */
    public static long currentTick() {
        return TICK.get();
    }

    /**
     * Wipes everything: the server is stopping. Beacon caches are re-derivable, so the next start
     * begins empty.
     */
    public static void onServerStopping() {
        // Clears every per-player map plus the geometry cache. A new per-player map must be added
        // both here and in clearPlayer, or its entries will outlive the server or the player.
        cachedPlayersBeacons.clear();
        graceUntil.clear();
        lastSearch.clear();
        miningTargets.clear();
        beltGrants.clear();
        lastUnlockTick.clear();
        BeaconGeometryCache.clear();
    }

    /**
     * Global tick: increments the clock and periodically evicts expired grace entries and geometry
     * caches.
     */
    public static void onGlobalTick() {
        // The counter starts at 1 on the first tick, so tick 0 never triggers a sweep.
        long now = TICK.incrementAndGet();

        long sweepInterval = DEFAULT_SWEEP_INTERVAL_TICKS;
        DeepInConfig config = DeepInConfig.instance();
        if (config != null) {
            sweepInterval = config.tuning().cacheSweepIntervalTicks();
        }
        // Entries can linger up to one interval past expiry. With the default 6000, a grace window
        // ending at tick 6001 is only removed by the sweep at tick 12000. That delay is harmless,
        // because isInGrace already reads the entry as expired.
        if (now % sweepInterval == 0) {
            // Uses the same boundary as isInGrace (now < until), so the sweep only drops entries
            // that are already reported as expired.
            graceUntil.entrySet().removeIf(entry -> now >= entry.getValue());
            BeaconGeometryCache.sweep(now);
        }
    }

    /** Whether the player is still within the grace window after losing the belt. */
    public static boolean isInGrace(UUID playerUuid) {
        if (playerUuid == null) {
            return false;
        }
        Long until = graceUntil.get(playerUuid);
        // The expiry tick is exclusive. A 40-tick grace granted at tick 100 holds for ticks 100
        // through 139.
        return until != null && currentTick() < until;
    }

    /**
     * Opens (or restarts) the grace window for the player, lasting {@code durationTicks} ticks.
     */
    public static void grantGrace(UUID playerUuid, long durationTicks) {
        if (playerUuid == null) {
            return;
        }
        // put replaces any earlier expiry, so a restart can shorten the window as well as extend
        // it. A duration of zero or less opens a window that has already expired.
        graceUntil.put(playerUuid, currentTick() + durationTicks);
    }

    /**
     * Cancels the player's grace window.
     */
    public static void clearGrace(UUID playerUuid) {
        if (playerUuid == null) {
            return;
        }
        graceUntil.remove(playerUuid);
    }

    /**
     * Throttle check: a discovery scan may run for this player only when none was stamped in the
     * configured cooldown window.
     */
    public static boolean searchAllowed(UUID playerUuid, long now) {
        if (playerUuid == null) {
            // A null player is never allowed to scan.
            return false;
        }

        int cooldown = DEFAULT_SEARCH_COOLDOWN_TICKS;
        DeepInConfig config = DeepInConfig.instance();
        if (config != null) {
            cooldown = config.tuning().searchCooldownTicks();
        }

        Long last = lastSearch.get(playerUuid);
        // Example: with a failed scan stamped at tick 100 and a cooldown of 40, the next scan may
        // run at tick 140. Only failed scans are stamped, so a successful scan never delays the
        // next one.
        return last == null || now - last >= cooldown;
    }

    /**
     * Stamps a discovery scan for the player, so the next one waits out the cooldown.
     */
    public static void markSearch(UUID playerUuid, long now) {
        if (playerUuid != null) {
            lastSearch.put(playerUuid, now);
        }
    }

    /** Drops the search cooldown, so the next scan may run at once. */
    public static void resetSearch(UUID playerUuid) {
        if (playerUuid != null) {
            lastSearch.remove(playerUuid);
        }
    }

    /**
     * Last block a player started mining, with the dimension and the tick it was recorded.
     */
    public record MiningTarget(class_5321<class_1937> dimension, class_2248 block, long tick) {
    }

    /** The one mining target per player. */
    private static final Map<UUID, MiningTarget> miningTargets = new ConcurrentHashMap<>();

    /**
     * Default TTL of the mining target, used when no configuration is loaded.
     */
    private static final long DEFAULT_MINING_TARGET_TTL_TICKS = 40L;

    /** Records (or refreshes) the block the player is digging. */
    public static void recordMiningTarget(UUID playerUuid,
                                          class_5321<class_1937> dimension,
                                          class_2248 block) {
        if (playerUuid == null || dimension == null || block == null) {
            return;
        }
        // Each call restamps the tick, so steady digging keeps the target alive.
        miningTargets.put(playerUuid, new MiningTarget(dimension, block, currentTick()));
    }

    /**
     * The live mining target, or null when none is recent enough / not in this dimension.
     */
    public static MiningTarget miningTarget(UUID playerUuid,
                                            class_5321<class_1937> currentDimension) {
        if (playerUuid == null) {
            return null;
        }
        MiningTarget target = miningTargets.get(playerUuid);
        if (target == null) {
            return null;
        }

        long ttl = DEFAULT_MINING_TARGET_TTL_TICKS;
        DeepInConfig config = DeepInConfig.instance();
        if (config != null) {
            ttl = config.tuning().miningTargetTtlTicks();
        }
        // The TTL bound is inclusive: a target recorded at tick 100 with a TTL of 40 stays live
        // through tick 140. A target from another dimension is ignored but kept, and a null
        // current dimension never matches.
        if (target.dimension().equals(currentDimension) && currentTick() - target.tick() <= ttl) {
            return target;
        }

        return null;
    }

    /**
     * A Haste grant handed out by the belt: its amplifier, the haste requirement that qualified it,
     * and its duration.
     */
    public record BeltGrant(int amplifier, int hasteRequirement, int hasteDuration) {
    }

    /** Active belt grants by player. */
    private static final Map<UUID, BeltGrant> beltGrants = new ConcurrentHashMap<>();

    /** Records a grant at the moment the Haste is handed out, with its full duration. */
    public static void recordBeltGrant(UUID playerUuid, int amplifier, int hasteRequirement,
                                       int hasteDuration) {
        if (playerUuid != null) {
            beltGrants.put(playerUuid, new BeltGrant(amplifier, hasteRequirement, hasteDuration));
        }
    }

    /** Records a grant with a duration of 10 ticks. */
    public static void recordBeltGrant(UUID playerUuid, int amplifier, int hasteRequirement) {
        // Falls back to a fixed 10-tick duration when the caller supplies none.
        recordBeltGrant(playerUuid, amplifier, hasteRequirement, 10);
    }

    /**
     * Drops the grant the moment the Haste is removed, so the grant can never outlive the effect
     * that carried it.
     */
    public static void clearBeltGrant(UUID playerUuid) {
        if (playerUuid != null) {
            beltGrants.remove(playerUuid);
        }
    }

    /**
     * Amplifier of the player's current belt grant, or {@code -1} when there is none.
     */
    public static int beltAmplifier(UUID playerUuid) {
        if (playerUuid == null) {
            return -1;
        }
        BeltGrant grant = beltGrants.get(playerUuid);
        return grant == null ? -1 : grant.amplifier();
    }

    /**
     * Haste requirement that decided the player's current belt grant, or the caller's fallback
     * when there is none.
     */
    public static int beltHasteRequirement(UUID playerUuid, int fallback) {
        if (playerUuid == null) {
            return fallback;
        }
        BeltGrant grant = beltGrants.get(playerUuid);
        return grant == null ? fallback : grant.hasteRequirement();
    }

    /**
     * Full duration (in ticks) of the player's current belt grant, or the caller's fallback when
     * there is none.
     */
    public static int beltHasteDuration(UUID playerUuid, int fallback) {
        if (playerUuid == null) {
            return fallback;
        }
        BeltGrant grant = beltGrants.get(playerUuid);
        return grant == null ? fallback : grant.hasteDuration();
    }

    /** Last tick a non-sustainer belt grant was confirmed or refreshed (sustain timeout accounting). */
    private static final Map<UUID, Long> lastUnlockTick = new ConcurrentHashMap<>();

    /**
     * Stamps the unlock tick for the player.
     * The value {@link Long#MIN_VALUE} is reserved for the "never".
     */
    public static void recordUnlock(UUID playerUuid, long tick) {
        // Callers must not store Long.MIN_VALUE, because lastUnlockTick would then report it as
        // "never unlocked".
        if (playerUuid != null) {
            lastUnlockTick.put(playerUuid, tick);
        }
    }

    /** Last unlock tick, or {@link Long#MIN_VALUE} when the player never unlocked. */
    public static long lastUnlockTick(UUID playerUuid) {
        if (playerUuid == null) {
            return Long.MIN_VALUE;
        }
        Long v = lastUnlockTick.get(playerUuid);
        return v == null ? Long.MIN_VALUE : v;
    }

    /**
     * Clears the unlock timestamp.
     */
    public static void clearUnlock(UUID playerUuid) {
        if (playerUuid != null) {
            lastUnlockTick.remove(playerUuid);
        }
    }

    /**
     * Drops everything cached about a player who left.
     */
    public static void onPlayerQuit(class_3222 serverPlayer) {
        if (serverPlayer == null) {
            return;
        }
        clearPlayer(serverPlayer.method_5667());
    }

    /**
     * Erase a single player from the cache (also used on logoff).
     */
    public static void clearPlayer(UUID playerUuid) {
        if (playerUuid == null) {
            return;
        }
        // Mirrors onServerStopping for a single player. Keep both lists of maps in step.
        cachedPlayersBeacons.remove(playerUuid);
        graceUntil.remove(playerUuid);
        lastSearch.remove(playerUuid);
        miningTargets.remove(playerUuid);
        beltGrants.remove(playerUuid);
        lastUnlockTick.remove(playerUuid);
    }

    /**
     * Drops the cached beacons anchored in an unloaded dimension.
     */
    public static void onDimensionUnload(class_5321<class_1937> dimension) {
        if (dimension == null) {
            return;
        }
        // Only beacons are dropped here. Grace, throttle, grant and unlock state stay, since they
        // are keyed by player and not by dimension.
        cachedPlayersBeacons.entrySet().removeIf(entry -> entry.getValue().dimension().equals(dimension));
    }

    /**
     * Player join: resets grace and search throttle, and keeps the cached beacon only if it still
     * provides the required haste and covers the player.
     */
    public static void onPlayerJoin(class_3222 serverPlayer) {
        if (serverPlayer == null) {
            return;
        }

        UUID playerUuid = serverPlayer.method_5667();

        // Start without grace: if the beacon has been destroyed, onPlayerTick re-opens it after the first evaluation.
        clearGrace(playerUuid);

        // The first player tick may scan immediately.
        resetSearch(playerUuid);

        // Drop the cached beacon unless it still qualifies.
        if (serverPlayer.method_51469() instanceof class_3218 serverLevel) {
            BeaconInfo cachedBeacon = cachedPlayersBeacons.get(playerUuid);
            if (cachedBeacon == null) {
                return;
            }

            // A beacon from another dimension can never cover the player, so it is removed at once
            // rather than checked.
            if (!cachedBeacon.dimension().equals(serverLevel.method_27983())) {
                // The cached beacon belongs to another dimension
                cachedPlayersBeacons.remove(playerUuid);
                return;
            }

            DeepInConfig config = DeepInConfig.instance();
            // Without configuration the required level defaults to 2. This uses the global
            // requirement, not a tool's, so a beacon that would satisfy a lower tool requirement
            // can be dropped here and rediscovered later by a scan.
            int requiredLevel = config == null ? 2 : config.hasteRequirement();
            if (!BeaconGeometryCache.providesRequiredHaste(serverLevel, cachedBeacon.pos(), requiredLevel)
                    || !Validations.isPlayerOnBeaconArea(serverPlayer, cachedBeacon.pos(), cachedBeacon.power())) {
                cachedPlayersBeacons.remove(playerUuid);
            }
        }
    }

    /**
     * Re-validates every online player's cached state the same way {@link #onPlayerJoin} does.
     */
    public static void revalidateOnlinePlayers(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (class_3218 level : server.method_3738()) {
            for (class_3222 player : level.method_18456()) {
                // Beyond the cache check, this also clears grace and resets the scan throttle for
                // every online player.
                onPlayerJoin(player);
            }
        }
    }
}
