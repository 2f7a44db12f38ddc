/*
 * Loads hand-written and missing files into DeepInConfig, then checks the merged result, what
 * unknown ids do, and that a failed load leaves the previous configuration in place.
 */
package com.obnevik.deepin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1792;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading deepin.json. */
class DeepInConfigTest {

    /** The game's entries that the files name, registered before any load. */
    private static final class_1792 PICKAXE = Example.NETHERITE_PICKAXE;

    @TempDir
    Path dir;

    @Test
    void aFileIsLoadedWithDefaultsForLeftOutKeysAndUnknownIdsSkipped() throws IOException {
        Path file = dir.resolve("deepin.json");
        // The first tool names an unknown block and a malformed id, and the second tool names an
        // unknown item, so the load must skip all three without failing.
        Files.writeString(file, """
                {"hasteRequirement": 1,
                 "tools": [{"item": "minecraft:netherite_pickaxe", "blocks": ["minecraft:tuff", "minecraft:nope", "Not An Id"],
                            "hasteAmplifier": 0},
                           {"item": "minecraft:nope"}],
                 "tuning": {"renewSkipTicks": 5}}
                """);
        DeepInConfig.load(file);
        DeepInConfig config = DeepInConfig.instance();
        DeepInConfig.ToolConfig tool = config.firstToolConfig();
        assertEquals(List.of(tool), config.toolConfigsForItem(PICKAXE));
        // Only tuff survives from the blocks list; sustainers were left out and come from the
        // default first tool.
        assertEquals(Set.of(Example.TUFF), tool.blocks());
        assertEquals(Set.of(Example.TUFF), tool.sustainers());
        // 5 and 100 come from the default first tool, 1 from the file's global hasteRequirement
        // because the tool left it out, and 0 from the file.
        assertEquals(List.of(5, 1, 0, 100), List.of(tool.efficiencyRequirement(), tool.hasteRequirement(),
                tool.hasteAmplifier(), tool.hasteDuration()));
        assertEquals(5, config.tuning().renewSkipTicks());
        // graceDurationTicks is not in the file, so the default 40 survives the key-by-key merge.
        assertEquals(40, config.tuning().graceDurationTicks());
    }

    @Test
    void aMissingFileGetsTheDefault() {
        // The config directory does not exist yet, so the load must create it before copying the
        // default.
        Path file = dir.resolve("config/deepin.json");
        DeepInConfig.load(file);
        assertTrue(Files.exists(file));
        DeepInConfig.ToolConfig tool = DeepInConfig.instance().firstToolConfig();
        assertEquals(Set.of(Example.DEEPSLATE, Example.COBBLED_DEEPSLATE), tool.blocks());
        assertEquals(2, tool.hasteRequirement());
    }

    @Test
    void anUnreadableFileLeavesTheConfigurationAsItWas() throws IOException {
        DeepInConfig.load(dir.resolve("deepin.json"));
        DeepInConfig loaded = DeepInConfig.instance();
        Path broken = dir.resolve("broken.json");
        Files.writeString(broken, "{ not json");
        DeepInConfig.load(broken);
        // The broken file throws inside load, so the object set by the first load stays in force.
        assertSame(loaded, DeepInConfig.instance());
    }
}
