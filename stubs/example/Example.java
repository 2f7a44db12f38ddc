package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for the game and its Fabric loader: starts the mod from fabric.mod.json, then plays a
 * short session on a level with a Haste beacon, printing the player's Haste and action bar.
 */
public final class Example {

    public static final class_5321<class_1937> OVERWORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_2248 DEEPSLATE = block("deepslate");
    public static final class_2248 COBBLED_DEEPSLATE = block("cobbled_deepslate");
    public static final class_2248 TUFF = block("tuff");
    public static final class_2248 STONE = block("stone");
    public static final class_1792 NETHERITE_PICKAXE =
            class_7923.field_41178.register(class_2960.method_60656("netherite_pickaxe"), new class_1792());
    public static final class_2338 BEACON = new class_2338(0, 64, 0);
    public static final String HASTE = "minecraft:haste";

    private Example() {
    }

    /** Starts the mod and plays the session. */
    public static void main(String[] args) throws Exception {
        startMod();
        class_3218 level = beaconLevel(4, HASTE);
        class_3222 player = miner(level, 5);
        MinecraftServer server = new MinecraftServer(level);
        class_3244 connection = new class_3244(player);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {
        }, server);
        System.out.println("Mining deepslate beside the beacon, under its Haste II:");
        play(server, player, new class_2338(3, 64, 0), 120);
        player.setPos(new class_2338(80, 64, 0));
        System.out.println("Mining deepslate out of the beacon's area:");
        play(server, player, new class_2338(81, 64, 0), 60);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, server);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Does what the loader does: creates the `main` entrypoint named in fabric.mod.json and starts it. */
    public static void startMod() throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Example.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Only the first main entrypoint is created and started, whereas Fabric Loader runs every
        // entrypoint listed under main.
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
    }

    /** A level with a beacon of that power at BEACON, Haste as primary, its chunk loaded and its sky clear. */
    public static class_3218 beaconLevel(int power, String secondary) {
        class_3218 level = new class_3218(OVERWORLD, 319);
        level.setBlockEntity(BEACON, new class_2580(power, HASTE, secondary));
        level.loadChunk(0, 0);
        return level;
    }

    /** A player beside the beacon under its Haste II, holding a netherite pickaxe with that Efficiency. */
    public static class_3222 miner(class_3218 level, int efficiency) {
        class_3222 player = new class_3222(level, new class_2338(2, 64, 0));
        class_1799 pickaxe = new class_1799(NETHERITE_PICKAXE);
        pickaxe.set(class_9334.field_49633, new class_9304(
                Object2IntMaps.singleton(new class_6880.class_6883<>(class_1893.field_9131, new class_1887()), efficiency)));
        player.setMainHand(pickaxe);
        player.method_6092(new class_1293(class_1294.field_5917, 340, 1, true, true, true));
        return player;
    }

    /**
     * Ticks the server as the game does, the player breaking a deepslate block at that position
     * every 10 ticks, and prints the Haste every 20 ticks and whenever the action bar changes.
     */
    public static void play(MinecraftServer server, class_3222 player, class_2338 block, int ticks) {
        class_3218 level = (class_3218) player.method_51469();
        level.setBlockState(block, new class_2680(DEEPSLATE, 15));
        for (int tick = 1; tick <= ticks; tick++) {
            if (tick % 10 == 1) {
                AttackBlockCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, block, class_2350.field_11036);
            }
            int seen = player.actionBar().size();
            player.method_5773();
            server.method_3738().forEach(ServerTickEvents.END_WORLD_TICK.invoker()::onEndTick);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            if (tick % 20 == 1 || player.actionBar().size() > seen) {
                class_1293 haste = player.method_6112(class_1294.field_5917);
                System.out.printf("  tick %3d: %s%s%n", tick,
                        haste == null ? "no Haste" : "Haste amplifier " + haste.method_5578() + ", " + haste.method_5584() + " ticks left",
                        player.actionBar().size() > seen ? "  [action bar: " + player.actionBar().get(seen) + "]" : "");
            }
        }
    }

    /** Registers a block in the minecraft namespace. */
    private static class_2248 block(String path) {
        return class_7923.field_41175.register(class_2960.method_60656(path), new class_2248());
    }
}
