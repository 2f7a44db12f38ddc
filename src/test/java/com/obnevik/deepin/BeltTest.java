/*
 * Drives MainListener and BeaconCache tick by tick on a loaded level with a power-4 Haste beacon
 * at the origin and a miner two blocks away who already has that beacon's Haste II. Each test
 * starts from restart, which clears BeaconCache's static state, and from the shipped default
 * configuration. mine stands in for the host: it records the mining target, ticks the player, then
 * fires the end-of-world and end-of-server ticks in that order. Tick counts in the assertions
 * follow the shipped tuning.
 */
package com.obnevik.deepin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_12099;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The belt as the host drives it: MainListener and BeaconCache on the game's stand-in. */
class BeltTest {

    private static final class_5321<class_1937> MINING = VersionBridge.dimensionKey("mymod", "mining");

    private class_3218 level;
    private class_3222 player;

    @BeforeEach
    void setUp(@TempDir Path dir) {
        restart(Example.beaconLevel(4, Example.HASTE), 5);
        DeepInConfig.load(dir.resolve("deepin.json"));
    }

    /** A new server with the level and a miner with that Efficiency. */
    private void restart(class_3218 newLevel, int efficiency) {
        // BeaconCache keeps static per-player state, so stopping first keeps one test's belt from
        // leaking into the next.
        BeaconCache.onServerStopping();
        level = newLevel;
        player = Example.miner(level, efficiency);
    }

    /** Ticks as the host does, the player mining the block. */
    private void mine(class_2248 block, int ticks) {
        for (int i = 0; i < ticks; i++) {
            BeaconCache.recordMiningTarget(player.method_5667(), level.method_27983(), block);
            // The player tick counts effects down before the mod's handlers run, so a belt applied
            // on one tick shows one tick less on the next.
            player.method_5773();
            MainListener.onLevelTickEnd(level);
            BeaconCache.onGlobalTick();
        }
    }

    /** The player's Haste amplifier, or -1. */
    private int hasteAmplifier() {
        class_1293 haste = VersionBridge.hasteEffect(player);
        return haste == null ? -1 : haste.method_5578();
    }

    /** The belt was dropped: "off", grace, and the grace Haste II of a power-4 Haste beacon. */
    private void assertDroppedIntoGrace() {
        assertEquals(List.of("Haste belt on", "Haste belt off"), player.actionBar());
        assertTrue(BeaconCache.isInGrace(player.method_5667()));
        assertEquals(1, hasteAmplifier());
        assertEquals(40, VersionBridge.hasteEffect(player).method_5584());
    }

    /** One tick of mining deepslate leaves the beacon's own Haste II and says nothing. */
    private void assertNoBelt() {
        mine(Example.DEEPSLATE, 1);
        // Amplifier 1 is the Haste II the miner started with, so the belt was never applied.
        assertEquals(1, hasteAmplifier());
        assertEquals(List.of(), player.actionBar());
    }

    @Test
    void miningUnderAHasteBeaconGrantsTheBeltOnce() {
        mine(Example.DEEPSLATE, 1);
        // Amplifier 2 and the 100 ticks come from the default first tool.
        assertEquals(2, hasteAmplifier());
        assertEquals(100, VersionBridge.hasteEffect(player).method_5584());
        mine(Example.DEEPSLATE, 1);
        // 99 shows that the belt was not reapplied on the second tick: the effect only counted
        // down, and no second "on" message was sent.
        assertEquals(99, VersionBridge.hasteEffect(player).method_5584());
        assertEquals(List.of("Haste belt on"), player.actionBar());
    }

    @Test
    void leavingTheAreaDropsTheBeltAndGraceFindsTheBeaconAgain() {
        mine(Example.DEEPSLATE, 1);
        // x = 80 is past the 50-block area of a power-4 beacon.
        player.setPos(new class_2338(80, 64, 0));
        mine(Example.DEEPSLATE, 1);
        assertDroppedIntoGrace();
        player.setPos(new class_2338(2, 64, 0));
        mine(Example.DEEPSLATE, 1);
        assertEquals(2, hasteAmplifier());
    }

    @Test
    void switchingToAnUnconfiguredItemDropsTheBelt() {
        mine(Example.DEEPSLATE, 1);
        // A bare class_1792 is registered under no configured id, so no tool config matches it.
        player.setMainHand(new class_1799(new class_1792()));
        mine(Example.DEEPSLATE, 1);
        assertDroppedIntoGrace();
    }

    @Test
    void miningAnUnlistedBlockDropsTheBelt() {
        mine(Example.DEEPSLATE, 1);
        mine(Example.STONE, 1);
        assertDroppedIntoGrace();
    }

    @Test
    void aBeltFromALaterToolConfigDropsWhenNoConfigMatches(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("two-tools.json");
        // The first tool lists only cobbled deepslate, so mining deepslate matches only the second
        // tool. That tool inherits the default first tool and grants amplifier 2, not 3.
        Files.writeString(file, """
                {"tools": [{"item": "minecraft:netherite_pickaxe", "blocks": ["minecraft:cobbled_deepslate"],
                            "hasteAmplifier": 3},
                           {"item": "minecraft:netherite_pickaxe"}]}
                """);
        DeepInConfig.load(file);
        mine(Example.DEEPSLATE, 1);
        assertEquals(2, hasteAmplifier());
        mine(Example.STONE, 1);
        assertDroppedIntoGrace();
    }

    @Test
    void aFailedScanWaitsOutTheCooldown() {
        mine(Example.DEEPSLATE, 1);
        player.setPos(new class_2338(80, 64, 0));
        mine(Example.DEEPSLATE, 2);
        player.setPos(new class_2338(2, 64, 0));
        // Restores the beacon's own Haste II, which would otherwise run out with grace, so only
        // the search cooldown stands between the player and the belt.
        player.method_6092(new class_1293(class_1294.field_5917, 340, 1, true, true, true));
        // The 39 ticks without the belt and the one tick that grants it pin the cooldown length
        // set in the shipped tuning.
        mine(Example.DEEPSLATE, 39);
        assertEquals(1, hasteAmplifier());
        mine(Example.DEEPSLATE, 1);
        assertEquals(2, hasteAmplifier());
    }

    @Test
    void aSustainerKeepsTheBeltUntilTheSustainTimeout() {
        mine(Example.DEEPSLATE, 1);
        // Tuff is a sustainer of the default first tool, so 100 ticks of it keep the belt and the
        // 101st drops it, as the shipped sustainTimeoutTicks sets.
        mine(Example.TUFF, 100);
        assertEquals(2, hasteAmplifier());
        mine(Example.TUFF, 1);
        assertDroppedIntoGrace();
    }

    @Test
    void noBeltWithLowEfficiencyOrAWeakBlockedOrUnloadedBeacon() {
        restart(Example.beaconLevel(4, Example.HASTE), 4);
        assertNoBelt();
        // Power 3 with Haste in both slots gives only Haste level 1, under the required 2.
        restart(Example.beaconLevel(3, Example.HASTE), 5);
        assertNoBelt();
        class_3218 blocked = Example.beaconLevel(4, Example.HASTE);
        // A block straight above the beacon at y = 200 closes its sky.
        blocked.setBlockState(new class_2338(0, 200, 0), new class_2680(Example.STONE, 15));
        restart(blocked, 5);
        assertNoBelt();
        // The beacon block entity exists, but chunk 0, 0 is never loaded, so discovery does not
        // see it.
        class_3218 unloaded = new class_3218(Example.OVERWORLD, 319);
        unloaded.setBlockEntity(Example.BEACON, new class_2580(4, Example.HASTE, Example.HASTE));
        restart(unloaded, 5);
        assertNoBelt();
    }

    @Test
    void aGameMasterBypassesTheToolEnchantmentAndBeaconChecks() {
        // With no beacon, Efficiency 0 and then an unconfigured item, every check that the
        // bypasses cover would fail.
        restart(new class_3218(Example.OVERWORLD, 319), 0);
        player.setMainHand(new class_1799(new class_1792()));
        player.grant(class_12099.field_63210);
        mine(Example.DEEPSLATE, 1);
        assertEquals(2, hasteAmplifier());
    }

    @Test
    void joinKeepsOnlyACachedBeaconThatStillQualifies() {
        assertEquals(new class_2960("mymod", "mining"), MINING.value());
        UUID id = player.method_5667();
        BeaconCache.cachedPlayersBeacons.put(id, new BeaconInfo(Example.OVERWORLD, Example.BEACON, 4));
        MainListener.onPlayerJoined(player);
        assertTrue(BeaconCache.cachedPlayersBeacons.containsKey(id));
        // No beacon stands at (0, 64, 8), and the join drops that entry.
        BeaconCache.cachedPlayersBeacons.put(id, new BeaconInfo(Example.OVERWORLD, new class_2338(0, 64, 8), 4));
        MainListener.onPlayerJoined(player);
        assertFalse(BeaconCache.cachedPlayersBeacons.containsKey(id));
        BeaconCache.cachedPlayersBeacons.put(id, new BeaconInfo(MINING, Example.BEACON, 4));
        MainListener.onPlayerJoined(player);
        assertFalse(BeaconCache.cachedPlayersBeacons.containsKey(id));
    }

    @Test
    void unloadQuitAndStoppingDropTheirState() {
        UUID id = player.method_5667();
        mine(Example.DEEPSLATE, 1);
        // Unloading a dimension drops only the cached beacons in that dimension.
        BeaconCache.onDimensionUnload(MINING);
        assertTrue(BeaconCache.cachedPlayersBeacons.containsKey(id));
        BeaconCache.onDimensionUnload(Example.OVERWORLD);
        assertFalse(BeaconCache.cachedPlayersBeacons.containsKey(id));
        BeaconCache.onPlayerQuit(player);
        assertEquals(-1, BeaconCache.beltAmplifier(id));
        assertNull(BeaconCache.miningTarget(id, Example.OVERWORLD));
        restart(Example.beaconLevel(4, Example.HASTE), 5);
        mine(Example.DEEPSLATE, 1);
        BeaconCache.onServerStopping();
        assertEquals(-1, BeaconCache.beltAmplifier(player.method_5667()));
        assertTrue(BeaconCache.cachedPlayersBeacons.isEmpty());
    }

    @Test
    void theGlobalTickExpiresBeaconSnapshots() {
        assertTrue(BeaconGeometryCache.providesRequiredHaste(level, Example.BEACON, 2));
        // The old snapshot still answers for 79 global ticks; the 80th expires it, and the new
        // read, with no Haste as secondary, gives only level 1.
        level.setBlockEntity(Example.BEACON, new class_2580(4, Example.HASTE, null));
        for (int tick = 0; tick < 79; tick++) {
            BeaconCache.onGlobalTick();
        }
        assertTrue(BeaconGeometryCache.providesRequiredHaste(level, Example.BEACON, 2));
        BeaconCache.onGlobalTick();
        assertFalse(BeaconGeometryCache.providesRequiredHaste(level, Example.BEACON, 2));
    }
}
