package com.obnevik.deepin;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Haste synchronization for the belt.
 *
 * <p>The entry point is the server level tick ({@link #onLevelTickEnd}): one pass over the
 * level's players. Scenarios:
 * <ul>
 *   <li><b>Block allowed for the held tool and player on beacon area:</b> If the beacon
 *       provides the required haste level, the Haste effect is granted (or amplitude corrected).</li>
 *   <li><b>Block allowed for the held tool but beacon conditions not met:</b> The Haste granted by
 *       this mod is removed. A short grace (see {@link BeaconCache}) may follow.</li>
 *   <li><b>Block not allowed for the held tool:</b> Any active Haste granted by this mod gets
 *       removed.</li>
 * </ul>
 *
 * <p>Several tool configurations can be indexed under the held item: the active one is the first
 * whose blocks contain the current mining target, otherwise the first whose sustainers contain it.
 */
public class MainListener {

    private MainListener() {
    }

    /**
     * Server tick for one level: re-evaluates every player of the level.
     */
    public static void onLevelTickEnd(class_3218 level) {
        if (level == null) {
            return;
        }

        for (class_3222 player : level.method_18456()) {
            onPlayerTick(player);
        }
    }

    /**
     * Player join: re-validate the cache, then evaluate right away.
     */
    public static void onPlayerJoined(class_3222 serverPlayer) {
        BeaconCache.onPlayerJoin(serverPlayer);
        // Validation runs first so the immediate evaluation sees a pruned cache and an unthrottled
        // scan.
        onPlayerTick(serverPlayer);
    }

    /**
     * Per-player re-evaluation of beacons haste state. <ul>
     *     <li>Block allowed for the held tool + player on beacon area:</li>
     *     <li>* Granting Haste effect</li>
     *     <li>* If Haste effect is present the amplitude is updated based on the tool-specific configuration</li>
     *     <li>Block not allowed for the held tool:</li>
     *     <li>* Remove any active Haste granted by this mod</li>
     *     <li>Block allowed for the held tool + player out of beacon area:</li>
     *     <li>* Remove any active Haste granted by this mod</li>
     *     <li>Without eligible configuration: remove any active Haste granted by this mod</li></ul>
     */
    public static void onPlayerTick(class_3222 serverPlayer) {
        if (serverPlayer == null || !(serverPlayer.method_51469() instanceof class_3218 level)) {
            return;
        }

        DeepInConfig config = DeepInConfig.instance();
        if (config == null) {
            // With no configuration loaded nothing is changed, and any existing Haste is left in
            // place.
            return;
        }

        if (!PermissionsBridge.useAllowed(serverPlayer)) {
            // Without the use permission the belt is dropped.
            dropBeltIfAny(serverPlayer, null, config);
            return;
        }

        class_1799 selectedItem = serverPlayer.method_6047();

        List<DeepInConfig.ToolConfig> candidates = config.toolConfigsForItem(selectedItem.method_7909());
        DeepInConfig.ToolConfig bypassConfig = null;
        if (candidates.isEmpty()) {
            // No configuration for the held item: with the tool bypass permission, the first
            // configured tool stands in.
            if (!PermissionsBridge.bypassTool(serverPlayer)) {
                dropBeltIfAny(serverPlayer, null, config);
                return;
            }

            bypassConfig = config.firstToolConfig();
            if (bypassConfig == null) {
                dropBeltIfAny(serverPlayer, null, config);
                return;
            }

            // The bypass list holds exactly one entry, the first configured tool.
            candidates = List.of(bypassConfig);
        }

        // The active config is the one configured for the block at hand.
        var target = BeaconCache.miningTarget(serverPlayer.method_5667(), level.method_27983());
        // A null target, meaning nothing was mined within the TTL or it was mined in another
        // dimension, resolves to no config. Merely holding the tool therefore drops the belt.
        ResolveResult resolved = resolveActive(candidates, target, serverPlayer, config);
        // No configuration matches the mining target: drop the belt at the recorded grant's
        // amplifier.
        if (resolved.config == null) {
            dropBeltIfAny(serverPlayer, null, config);
            return;
        }
        DeepInConfig.ToolConfig active = resolved.config;

        // The held tool must carry the required Efficiency level unless bypassed.
        if (!PermissionsBridge.bypassEnchants(serverPlayer)
                && getEfficiencyLevel(level, selectedItem) < active.efficiencyRequirement()) {
            dropBeltIfAny(serverPlayer, active, config);
            return;
        }

        if (beltConditionsMet(level, serverPlayer, active, config)) {
            updatePlayerHaste(serverPlayer, active, config, resolved.isSustainer);
        } else {
            dropBeltIfAny(serverPlayer, active, config);
        }
    }

    /**
     * Outcome of {@link #resolveActive}: the config to evaluate, whether it was reached through a
     * sustainer membership, and whether the sustain timeout had expired.
     */
    private record ResolveResult(DeepInConfig.ToolConfig config, boolean isSustainer, boolean sustainerTimeout) {
    }

    /**
     * The configuration the player is evaluated against: first a candidate whose blocks contain the
     * mining target, then, under a live belt grant within the sustain timeout, one whose sustainers do.
     */
    private static ResolveResult resolveActive(List<DeepInConfig.ToolConfig> candidates, BeaconCache.MiningTarget target,
                                               class_3222 serverPlayer, DeepInConfig config) {
        if (target == null) {return new ResolveResult(null, false, false);}

        class_2248 block = target.block();
        for (DeepInConfig.ToolConfig c : candidates) {
            // Candidate order matters: the first config listing the block wins, and sustainers are
            // only consulted when none lists it.
            if (c.blocks().contains(block)) {return new ResolveResult(c, false, false);}
        }

        // Sustainer only applies under a live grant.
        if (BeaconCache.beltAmplifier(serverPlayer.method_5667()) < 0) {
            return new ResolveResult(null, false, false);
        }

        long lastUnlock = BeaconCache.lastUnlockTick(serverPlayer.method_5667());
        int timeout = config.tuning().sustainTimeoutTicks();
        // && binds tighter than ||, so this reads: off, or (an unlock is recorded and within the
        // timeout). Example: with a timeout of 100 and the last unlock at tick 500, sustainers
        // count through tick 600.
        boolean timeoutOk = timeout <= 0           // 0 = off
                || lastUnlock != Long.MIN_VALUE
                && BeaconCache.currentTick() - lastUnlock <= timeout;
        if (!timeoutOk) {return new ResolveResult(null, false, true);}

        for (DeepInConfig.ToolConfig c : candidates) {
            if (c.sustainers().contains(block)) {return new ResolveResult(c, true, false);}
        }

        return new ResolveResult(null, false, false);
    }

    /**
     * Drops the belt when this mod is the one holding it.
     */
    private static void dropBeltIfAny(class_3222 serverPlayer, DeepInConfig.ToolConfig toolConfig,
                                      DeepInConfig config) {
        // Only Haste at our amplifier counts as ours. Haste at any other amplifier is never
        // removed here.
        if (hasBeltHaste(serverPlayer, toolConfig)) {
            removePlayerHaste(serverPlayer, toolConfig, config);
        }
    }

    /**
     * Whether a beacon providing the tool's required haste covers the player: the cached beacon is
     * checked first; without one in this dimension, a throttled discovery scan runs.
     */
    private static boolean beltConditionsMet(class_3218 level, class_3222 serverPlayer,
                                             DeepInConfig.ToolConfig toolConfig, DeepInConfig config) {
        // The beacon bypass permission skips this gate entirely.
        if (PermissionsBridge.bypassBeacon(serverPlayer)) {
            return true;
        }

        BeaconInfo cachedBeacon = BeaconCache.cachedPlayersBeacons.get(serverPlayer.method_5667());
        // A cached beacon in another dimension is ignored but not removed before the scan runs.
        if (cachedBeacon == null || !cachedBeacon.dimension().equals(level.method_27983())) {
            cachedBeacon = discoverBeacon(level, serverPlayer, toolConfig, config);
            if (cachedBeacon == null) {
                return false;
            }
        }

        // While a cached beacon exists, it is rechecked every tick against this tool's requirement
        // instead of rescanning. A failure leads to dropBeltIfAny, which clears the cache.
        return BeaconGeometryCache.providesRequiredHaste(level, cachedBeacon.pos(), toolConfig.hasteRequirement())
                && Validations.isPlayerOnBeaconArea(serverPlayer, cachedBeacon.pos(), cachedBeacon.power());
    }

    /**
     * Throttled nearby-beacon scan: returns a covering beacon able to grant the configured haste
     * level, caching it so the search is not repeated each tick, or null when none qualifies, the
     * search is on cooldown, or the player is neither in grace nor holding qualifying haste.
     */
    private static BeaconInfo discoverBeacon(class_3218 level, class_3222 serverPlayer,
                                             DeepInConfig.ToolConfig toolConfig, DeepInConfig config) {
        // A scan runs only for a player in grace or already holding haste at the requirement.
        // Standing near a beacon without its haste starts nothing.
        if (!BeaconCache.isInGrace(serverPlayer.method_5667())
                && !Validations.playerHasHaste(serverPlayer, toolConfig.hasteRequirement())) {
            return null;
        }
        long now = BeaconCache.currentTick();
        if (!BeaconCache.searchAllowed(serverPlayer.method_5667(), now)) {
            return null;
        }

        for (BeaconInfo beaconInfo : BeaconDiscovery.findCovering(level, serverPlayer.method_24515(),
                config.tuning().beaconScanRange())) {
            // The first beacon in findCovering's order that passes both checks is the one cached.
            if (BeaconGeometryCache.providesRequiredHaste(level, beaconInfo.pos(), toolConfig.hasteRequirement())
                    && Validations.isPlayerOnBeaconArea(serverPlayer, beaconInfo.pos(), beaconInfo.power())) {
                BeaconCache.cachedPlayersBeacons.put(serverPlayer.method_5667(), beaconInfo);
                return beaconInfo;
            }
        }

        // Stamped only after a failed scan, so the cooldown throttles repeated misses.
        BeaconCache.markSearch(serverPlayer.method_5667(), now);
        return null;
    }

    /**
     * Efficiency level of the stack.
     */
    private static int getEfficiencyLevel(class_3218 level, class_1799 stack) {
        return VersionBridge.efficiencyLevel(level, stack);
    }

    /**
     * Whether the player carries a live Haste effect at the belt's amplifier: the tool's own, or
     * without a tool config the recorded grant's.
     */
    private static boolean hasBeltHaste(class_3222 serverPlayer, DeepInConfig.ToolConfig toolConfig) {
        class_1293 effect = VersionBridge.hasteEffect(serverPlayer);
        // An effect with no ticks left is treated as absent.
        if (effect != null && effect.method_5584() > 0) {
            int amplifier = toolConfig != null ? toolConfig.hasteAmplifier() : BeaconCache.beltAmplifier(serverPlayer.method_5667());
            // With no tool config and no grant, the amplifier is -1, which never matches.
            return amplifier >= 0 && effect.method_5578() == amplifier;
        }
        return false;
    }

    /**
     * Grants or refreshes the belt's Haste at the configured amplifier and duration, unless an
     * effect at that amplifier still has more than the renew-skip ticks left.
     *
     * <p>The {@code isSustainer} flag selects the amplitude from the belt grant on a refresh:
     * otherwise, a sustainer would downgrade the amplifier of the granted haste.
     */
    private static void updatePlayerHaste(class_3222 serverPlayer, DeepInConfig.ToolConfig toolConfig,
                                          DeepInConfig config, boolean isSustainer) {
        // Meeting the conditions ends any grace window that was open.
        BeaconCache.clearGrace(serverPlayer.method_5667());

        // The belt applies at the tool's own amplifier and duration.
        class_1293 current = VersionBridge.hasteEffect(serverPlayer);
        int amplifier = toolConfig.hasteAmplifier();
        int duration = toolConfig.hasteDuration();

        // The sustainers keep the belt grant amplifier. Without a current grant (amplifier < 0) the tool's own stays.
        if (isSustainer) {
            int grantAmp = BeaconCache.beltAmplifier(serverPlayer.method_5667());
            int grantDur = BeaconCache.beltHasteDuration(serverPlayer.method_5667(), duration);
            if (grantAmp >= 0) {
                amplifier = grantAmp;
                duration = grantDur;
            }
        }

        // Owned Haste effect with enough time left? Skip the refresh and just keep the unlock timer alive.
        if (current != null && current.method_5578() == amplifier
                && current.method_5584() > config.tuning().renewSkipTicks()) {
            if (!isSustainer) {
                BeaconCache.recordUnlock(serverPlayer.method_5667(), BeaconCache.currentTick());
            }
            return;
        }

        // Read before recordBeltGrant overwrites it, so the action-bar message appears only on the
        // first grant and not on refreshes.
        boolean freshGrant = BeaconCache.beltAmplifier(serverPlayer.method_5667()) < 0;

        class_1293 effectInstance = VersionBridge.newHasteEffect(
                duration,
                amplifier,
                false,
                true,
                false
        );
        serverPlayer.method_6092(effectInstance);
        // Stores the tool's requirement even when a sustainer kept the earlier grant's amplifier
        // and duration.
        BeaconCache.recordBeltGrant(serverPlayer.method_5667(), amplifier, toolConfig.hasteRequirement(), duration);
        if (!isSustainer) {
            BeaconCache.recordUnlock(serverPlayer.method_5667(), BeaconCache.currentTick());
        }
        if (config.tuning().actionBarFeedback() && freshGrant) {
            VersionBridge.sendActionBar(serverPlayer, config.tuning().actionBarOnMessage());
        }
    }

    /** {@link #updatePlayerHaste(class_3222, DeepInConfig.ToolConfig, DeepInConfig, boolean)} overload. */
    private static void updatePlayerHaste(class_3222 serverPlayer, DeepInConfig.ToolConfig toolConfig, DeepInConfig config) {
        updatePlayerHaste(serverPlayer, toolConfig, config, false);
    }

    /**
     * Removes the belt's Haste, the cached beacon and the grant. A player who held haste at or
     * above the requirement gets a grace window and a short Haste effect at the beacon's grace
     * amplifier.
     */
    private static void removePlayerHaste(class_3222 serverPlayer, DeepInConfig.ToolConfig toolConfig, DeepInConfig config) {
        int requiredLevel = toolConfig != null ? toolConfig.hasteRequirement() : BeaconCache.beltHasteRequirement(serverPlayer.method_5667(), config.hasteRequirement());
        // Checked before the effect is removed, since removal would make this always false.
        boolean hadQualifyingHaste = Validations.playerHasHaste(serverPlayer, requiredLevel);

        // Read before the cached beacon is dropped.
        int graceAmplifier = graceAmplifier(serverPlayer);

        VersionBridge.removeHasteEffect(serverPlayer);
        if (config.tuning().actionBarFeedback()) {
            VersionBridge.sendActionBar(serverPlayer, config.tuning().actionBarOffMessage());
        }
        // With the cached beacon gone, the next qualification needs a fresh discovery scan.
        BeaconCache.cachedPlayersBeacons.remove(serverPlayer.method_5667());
        BeaconCache.clearBeltGrant(serverPlayer.method_5667());

        // Without qualifying haste there is no grace, so discovery stays closed until the player
        // stands in a real beacon's haste again.
        if (hadQualifyingHaste) {
            int graceTicks = config.tuning().graceDurationTicks();
            BeaconCache.grantGrace(serverPlayer.method_5667(), graceTicks);

            // No particles, icon shown
            class_1293 graceEffect = VersionBridge.newHasteEffect(
                    graceTicks,
                    graceAmplifier,
                    false,
                    false,
                    true
            );
            serverPlayer.method_6092(graceEffect);
        }
    }

    /**
     * Amplifier of the grace Haste: 1 when the cached beacon has power 4 or more with Haste as both
     * primary and secondary, otherwise 0.
     */
    private static int graceAmplifier(class_3222 serverPlayer) {
        BeaconInfo beacon = BeaconCache.cachedPlayersBeacons.get(serverPlayer.method_5667());
        if (beacon != null && beacon.dimension().equals(serverPlayer.method_51469().method_27983())
                && serverPlayer.method_51469() instanceof class_3218 level) {
            BeaconGeometryCache.Snapshot snapshot = BeaconGeometryCache.snapshot(level, beacon.pos());
            if (snapshot != null && snapshot.isValid()
                    && (snapshot.primaryIsHaste() || snapshot.secondaryIsHaste())) {
                // Example: power 4 with Haste as both primary and secondary gives 1, while power 3
                // with both, or power 4 with only one, gives 0.
                return snapshot.power() >= 4 && snapshot.primaryIsHaste() && snapshot.secondaryIsHaste() ? 1 : 0;
            }
        }
        return 0;
    }

}
