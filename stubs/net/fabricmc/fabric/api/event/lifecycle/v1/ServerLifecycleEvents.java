package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_6860;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerLifecycleEvents. */
public final class ServerLifecycleEvents {

    /** The server is starting. */
    public static final Event<ServerStarting> SERVER_STARTING =
            new Event<>(listeners -> server -> listeners.forEach(listener -> listener.onServerStarting(server)));

    /** The server's data packs were reloaded (/reload). */
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(listeners -> (server, resources, success) ->
            listeners.forEach(listener -> listener.endDataPackReload(server, resources, success)));

    /** The server is stopping. */
    public static final Event<ServerStopping> SERVER_STOPPING =
            new Event<>(listeners -> server -> listeners.forEach(listener -> listener.onServerStopping(server)));

    private ServerLifecycleEvents() {
    }

    /** Listener of SERVER_STARTING. */
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    /** Listener of END_DATA_PACK_RELOAD. */
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_6860 resourceManager, boolean success);
    }

    /** Listener of SERVER_STOPPING. */
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
