/*
 * Wires the mod to Fabric's server events. The config path is fixed once here, but the
 * configuration itself is read only when a server starts and again after each data pack reload, so
 * none is loaded before the first server start. Ticks, joins, quits, world unloads and block
 * attacks are forwarded to MainListener and BeaconCache.
 */
package com.obnevik.deepin.fabric;

import com.obnevik.deepin.BeaconCache;
import com.obnevik.deepin.DeepInConfig;
import com.obnevik.deepin.MainListener;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The Fabric entrypoint: loads the configuration and joins the mod's handlers to the server's
 * events.
 */
public class DeepInFabric implements ModInitializer {

    /** Registers every handler of the mod. */
    @Override
    public void onInitialize() {
        Path configFile = FabricLoader.getInstance().getConfigDir().resolve("deepin.json");
        ServerLifecycleEvents.SERVER_STARTING.register(server -> DeepInConfig.load(configFile));
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> {
            // The load comes first so that online players are revalidated against the new
            // configuration; a failed load keeps the old one, and revalidation still runs.
            DeepInConfig.load(configFile);
            BeaconCache.revalidateOnlinePlayers(server);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> BeaconCache.onServerStopping());
        ServerTickEvents.END_WORLD_TICK.register(MainListener::onLevelTickEnd);
        ServerTickEvents.END_SERVER_TICK.register(server -> BeaconCache.onGlobalTick());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> MainListener.onPlayerJoined(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> BeaconCache.onPlayerQuit(handler.field_14140));
        ServerWorldEvents.UNLOAD.register((server, world) -> BeaconCache.onDimensionUnload(world.method_27983()));
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Only attacks whose player is a class_3222 and whose world is a class_3218 are
            // recorded; any other call just returns the same result.
            if (player instanceof class_3222 serverPlayer && world instanceof class_3218 level) {
                // The attacked block is read from the level at the attacked position and stored
                // under the player's UUID and dimension.
                BeaconCache.recordMiningTarget(serverPlayer.method_5667(), level.method_27983(),
                        level.method_8320(pos).method_26204());
            }
            return class_1269.field_5811;
        });
    }
}
