/*
 * Reads deepin.json into an immutable snapshot of tool rules and tuning, published through a
 * volatile static. load writes the bundled default when the file is missing, then lays the file
 * over that default key by key and lays every tool entry over the default's first tool. It
 * resolves item and block ids through VersionBridge and swaps the new snapshot in only after all
 * of that succeeded. instance() stays null until the first load that succeeds.
 */
package com.obnevik.deepin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loaded configuration: the tools that earn the belt, the global Haste requirement and the
 * tuning, read from a JSON file in which a key left out keeps the shipped default.
 */
public final class DeepInConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("deepin");

    /** The shipped default file. */
    private static final String DEFAULT_RESOURCE = "/deepin.json";

    private static final Gson GSON = new Gson();

    /** The configuration in force, or null until one is loaded. */
    private static volatile DeepInConfig instance;

    private final int hasteRequirement;
    private final List<ToolConfig> tools;
    private final Tuning tuning;

    private DeepInConfig(int hasteRequirement, List<ToolConfig> tools, Tuning tuning) {
        this.hasteRequirement = hasteRequirement;
        this.tools = tools;
        this.tuning = tuning;
    }

    /**
     * One configured tool: its item, the blocks that earn the belt, the blocks that keep it, and
     * the Haste it takes and gives.
     */
    public record ToolConfig(class_1792 item, Set<class_2248> blocks, Set<class_2248> sustainers,
                             int efficiencyRequirement, int hasteRequirement, int hasteAmplifier, int hasteDuration) {
    }

    /** Timings (in ticks) and action-bar feedback. */
    public record Tuning(int beaconScanRange, int searchCooldownTicks, int graceDurationTicks, int miningTargetTtlTicks,
                         int sustainTimeoutTicks, int renewSkipTicks, int cacheSweepIntervalTicks,
                         boolean actionBarFeedback, String actionBarOnMessage, String actionBarOffMessage) {
    }

    /** A tool as the file spells it; a left-out hasteRequirement is null. */
    private record ToolEntry(String item, List<String> blocks, List<String> sustainers, int efficiencyRequirement,
                             Integer hasteRequirement, int hasteAmplifier, int hasteDuration) {
    }

    /** The configuration in force, or null when none is loaded. */
    public static DeepInConfig instance() {
        return instance;
    }

    /** The tools configured for the item, in file order. */
    public List<ToolConfig> toolConfigsForItem(class_1792 item) {
        // Items are compared by identity, which relies on each id resolving to one registered item
        // object.
        return tools.stream().filter(tool -> tool.item() == item).toList();
    }

    /** The first configured tool, or null. */
    public ToolConfig firstToolConfig() {
        return tools.isEmpty() ? null : tools.get(0);
    }

    /** The global Haste requirement. */
    public int hasteRequirement() {
        return hasteRequirement;
    }

    /** The tuning. */
    public Tuning tuning() {
        return tuning;
    }

    /**
     * Loads the file, writing the shipped default there first when it is missing. A file that
     * can't be read or parsed is logged and leaves the configuration as it was.
     */
    public static void load(Path file) {
        try {
            if (Files.notExists(file)) {
                // The parent is taken from the absolute path so that a bare file name still has a
                // directory to create.
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (InputStream in = DeepInConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
                    Files.copy(in, file);
                }
            }
            // The bundled default is parsed on every load, whether or not it was just copied, so
            // keys present in it but absent from an older file still get values.
            JsonObject defaults = parse(new InputStreamReader(
                    DeepInConfig.class.getResourceAsStream(DEFAULT_RESOURCE), StandardCharsets.UTF_8)).getAsJsonObject();
            // A top level that is not a JSON object comes back from merge unchanged and fails
            // getAsJsonObject, which the catch treats as a failed load.
            JsonObject root = merge(defaults, parse(Files.newBufferedReader(file))).getAsJsonObject();
            int hasteRequirement = root.get("hasteRequirement").getAsInt();
            List<ToolConfig> tools = new ArrayList<>();
            // The file's tools array replaces the default one whole, because merge does not
            // combine arrays; a file without tools keeps the default list.
            for (JsonElement element : root.getAsJsonArray("tools")) {
                // Each entry is laid over the default's first tool, so {"item":
                // "minecraft:netherite_pickaxe"} inherits that tool's blocks, sustainers and
                // numbers. The global hasteRequirement fallback below can only apply while that
                // first default tool leaves hasteRequirement out.
                ToolEntry entry = GSON.fromJson(merge(defaults.getAsJsonArray("tools").get(0), element), ToolEntry.class);
                class_1792 item = VersionBridge.itemById(entry.item());
                // An unknown item drops only that tool; the rest of the load goes on.
                if (item == null) {
                    LOGGER.warn("Unknown item {} in {}: tool skipped", entry.item(), file);
                    continue;
                }
                tools.add(new ToolConfig(item, blocks(entry.blocks(), file), blocks(entry.sustainers(), file),
                        entry.efficiencyRequirement(),
                        entry.hasteRequirement() == null ? hasteRequirement : entry.hasteRequirement(),
                        entry.hasteAmplifier(), entry.hasteDuration()));
            }
            instance = new DeepInConfig(hasteRequirement, List.copyOf(tools), GSON.fromJson(root.get("tuning"), Tuning.class));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not load {}: {}", file, e.toString());
        }
    }

    /** Reads and closes a JSON document. */
    private static JsonElement parse(Reader reader) throws IOException {
        try (reader) {
            return JsonParser.parseReader(reader);
        }
    }

    /** The defaults with the values laid over them, key by key within objects. */
    private static JsonElement merge(JsonElement defaults, JsonElement values) {
        // Arrays, primitives and nulls are not merged: the value side wins whole, so a JSON null
        // replaces an object default.
        if (!defaults.isJsonObject() || !values.isJsonObject()) {
            return values;
        }
        // The copy leaves the defaults tree untouched, which matters because the same defaults are
        // merged again for every tool.
        JsonObject merged = defaults.getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> entry : values.getAsJsonObject().entrySet()) {
            JsonElement base = merged.get(entry.getKey());
            // Keys only in the file are added as they are, and keys in both recurse, so {"tuning":
            // {"renewSkipTicks": 5}} changes one field and keeps the other defaults.
            merged.add(entry.getKey(), base == null ? entry.getValue() : merge(base, entry.getValue()));
        }
        return merged;
    }

    /** The blocks by id, skipping (and logging) unknown or malformed ids. */
    private static Set<class_2248> blocks(List<String> ids, Path file) {
        // LinkedHashSet keeps the file's order and drops duplicate ids.
        Set<class_2248> blocks = new LinkedHashSet<>();
        for (String id : ids) {
            class_2248 block = VersionBridge.blockById(id);
            if (block == null) {
                LOGGER.warn("Unknown block {} in {}: skipped", id, file);
            } else {
                blocks.add(block);
            }
        }
        return blocks;
    }
}
