/*
 * Starts the mod through its fabric.mod.json entrypoint and fires the server events by hand. It
 * checks that the registered handlers grant the belt beside the beacon, drop it outside the area
 * and replace the configuration on a data pack reload.
 */
package com.obnevik.deepin.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.obnevik.deepin.BeaconCache;
import com.obnevik.deepin.DeepInConfig;

import example.Example;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The mod as the loader starts it, driven through the server's events. */
class DeepInFabricTest {

    @Test
    void theEntrypointGrantsAndDropsTheBeltAndReloadsTheConfiguration() throws Exception {
        // Clears BeaconCache state left by other tests in the same JVM.
        BeaconCache.onServerStopping();
        Example.startMod();
        class_3218 level = Example.beaconLevel(4, Example.HASTE);
        class_3222 player = Example.miner(level, 5);
        MinecraftServer server = new MinecraftServer(level);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
        Example.play(server, player, new class_2338(3, 64, 0), 1);
        assertEquals(2, player.method_6112(class_1294.field_5917).method_5578());
        player.setPos(new class_2338(80, 64, 0));
        // The block at x = 81 lies outside the power-4 beacon's 50-block area, so the belt drops
        // to grace Haste II.
        Example.play(server, player, new class_2338(81, 64, 0), 1);
        assertEquals(1, player.method_6112(class_1294.field_5917).method_5578());
        assertEquals(List.of("Haste belt on", "Haste belt off"), player.actionBar());
        DeepInConfig loaded = DeepInConfig.instance();
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, null, true);
        // A successful reload builds a new DeepInConfig even when the file is unchanged.
        assertNotSame(loaded, DeepInConfig.instance());
    }
}
