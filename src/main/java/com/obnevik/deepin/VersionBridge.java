/*
 * Gathers, as stateless static helpers, the game calls the rest of the mod needs for reading
 * Efficiency, looking up items and blocks by id, reading beacon block entities and their saved
 * data, fetching loaded chunks, checking permissions and command sources, and handling the Haste
 * effect. Each method delegates to one or a few game calls and keeps no state, so calls may come
 * in any order. Lookups that find nothing return null or 0 rather than throwing.
 */
package com.obnevik.deepin;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Optional;

import net.minecraft.class_12099;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2580;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * The single seam where Minecraft API calls whose shape differs between game versions live, so
 * the rest of the mod stays version-agnostic.
 */
public final class VersionBridge {

    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private VersionBridge() {
    }

    // Efficiency level read from the stack's enchantments component.
    public static int efficiencyLevel(class_3218 level, class_1799 stack) {
        // The second argument is the fallback component, so a stack without enchantments still
        // gives a collection to walk.
        class_9304 enchantments = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
            // The first entry matching Efficiency gives the level. Without one the result is 0, so
            // any positive efficiencyRequirement in MainListener fails.
            if (entry.getKey().method_40225(class_1893.field_9131)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    // A state blocks beacon light when it blocks all light (light block of 15).
    public static boolean blocksBeaconLight(class_3218 level, class_2338 pos, class_2680 state) {
        // A light block of 15 stops the beam; 14 or less lets it through.
        return state.method_26193() >= 15;
    }

    public static class_2586 beaconBlockEntity(class_3218 level, class_2338 pos) {
        // Returns whatever block entity sits at pos, with no type check, so callers must confirm
        // it is a beacon.
        return level.method_8321(pos);
    }

    public static class_1792 itemById(String id) {
        // A malformed id gives null here, which is passed back instead of thrown.
        class_2960 identifier = class_2960.method_12829(id);
        if (identifier == null) {
            return null;
        }
        Optional<class_6880.class_6883<class_1792>> item = class_7923.field_41178.method_10223(identifier);
        // An unknown but well-formed id gives an empty Optional, also mapped to null.
        return item.map(class_6880.class_6883::comp_349).orElse(null);
    }

    public static class_2248 blockById(String id) {
        class_2960 identifier = class_2960.method_12829(id);
        if (identifier == null) {
            return null;
        }
        Optional<class_6880.class_6883<class_2248>> block = class_7923.field_41175.method_10223(identifier);
        return block.map(class_6880.class_6883::comp_349).orElse(null);
    }

    public static class_2487 saveBeaconNbt(class_2580 beacon, class_3218 level) {
        return beacon.method_38242(level.method_30349());
    }

    // Beacon level from the saved "Levels" tag, never negative.
    public static int beaconLevel(class_2487 nbt) {
        // A missing tag reads as 0 and a stored -1 is clamped to 0, while 4 stays 4.
        return Math.max(0, nbt.method_68083("Levels", 0));
    }

    public static String tagString(class_2487 nbt, String key) {
        Optional<String> value = nbt.method_10558(key);
        // An absent key gives null.
        return value.orElse(null);
    }

    // Full-status chunk lookup that never loads or generates the chunk.
    public static class_2791 getFullChunk(class_3218 level, int chunkX, int chunkZ) {
        return level.method_8402(chunkX, chunkZ, class_2806.field_12803, false);
    }

    public static boolean isGameMaster(class_3222 player) {
        return player.method_75004().hasPermission(class_12099.field_63210);
    }

    public static class_3222 commandSourcePlayer(class_2168 source) {
        // Any source not backed by a server player gives null.
        if (source.method_44023() instanceof class_3222 player) {
            return player;
        }
        return null;
    }

    public static class_1293 hasteEffect(class_3222 player) {
        // Null when the player has no Haste, which is why MainListener null-checks before reading
        // amplifier or duration.
        return player.method_6112(class_1294.field_5917);
    }

    public static boolean hasHasteEffect(class_3222 player) {
        return player.method_6059(class_1294.field_5917);
    }

    public static void removeHasteEffect(class_3222 player) {
        player.method_6016(class_1294.field_5917);
    }

    public static class_1293 newHasteEffect(int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        // The flags are ambient, visible and showIcon in that order. The belt passes (false, true,
        // false) and the grace effect passes (false, false, true), so grace shows only the icon.
        return new class_1293(class_1294.field_5917, duration, amplifier, ambient, visible, showIcon);
    }

    public static class_5321<class_1937> dimensionKey(String namespace, String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655(namespace, path));
    }

    public static void sendActionBar(class_3222 player, String message) {
        // The true flag puts the text on the action bar rather than in chat.
        player.method_7353(class_2561.method_43470(message), true);
    }
}
