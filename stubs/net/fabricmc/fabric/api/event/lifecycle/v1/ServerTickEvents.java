package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerTickEvents. */
public final class ServerTickEvents {

    /** The end of a level's tick. */
    public static final Event<EndWorldTick> END_WORLD_TICK =
            new Event<>(listeners -> world -> listeners.forEach(listener -> listener.onEndTick(world)));

    /** The end of the server's tick. */
    public static final Event<EndTick> END_SERVER_TICK =
            new Event<>(listeners -> server -> listeners.forEach(listener -> listener.onEndTick(server)));

    private ServerTickEvents() {
    }

    /** Listener of END_WORLD_TICK. */
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }

    /** Listener of END_SERVER_TICK. */
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
