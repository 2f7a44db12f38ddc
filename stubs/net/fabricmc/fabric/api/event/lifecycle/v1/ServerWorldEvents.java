package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerWorldEvents. */
public final class ServerWorldEvents {

    /** A level is unloaded. */
    public static final Event<Unload> UNLOAD =
            new Event<>(listeners -> (server, world) -> listeners.forEach(listener -> listener.onWorldUnload(server, world)));

    private ServerWorldEvents() {
    }

    /** Listener of UNLOAD. */
    public interface Unload {
        void onWorldUnload(MinecraftServer server, class_3218 world);
    }
}
