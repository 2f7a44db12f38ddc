package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Stand-in for the game's ServerWorld: blocks, block entities, loaded chunks and players, set by the host. */
public class class_3218 extends class_1937 {

    private static final class_2680 AIR = new class_2680(new class_2248(), 0);
    private static final class_5455 REGISTRIES = new class_5455() {
    };

    private final int topY;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

    public class_3218(class_5321<class_1937> key, int topY) {
        super(key);
        this.topY = topY;
    }

    /** The players in the level. */
    public List<class_3222> method_18456() {
        return players;
    }

    /** The block state at the position, air where none was set. */
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    /** The block entity at the position, or null. */
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** The highest Y inside the level. */
    public int method_31600() {
        return topY;
    }

    /** The registries. */
    public class_5455 method_30349() {
        return REGISTRIES;
    }

    /** The chunk, or null when it isn't loaded and may not be created. */
    public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
        // The status is ignored. With create set, the chunk is built from the stored block
        // entities but never marked loaded, while the game's level loads or generates it.
        if (!create && !loadedChunks.contains(List.of(chunkX, chunkZ))) {
            return null;
        }
        return new class_2791(blockEntities.keySet().stream()
                .filter(pos -> pos.method_10263() >> 4 == chunkX && pos.method_10260() >> 4 == chunkZ)
                .collect(Collectors.toSet()));
    }

    /** Host side: sets a block state. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        states.put(pos, state);
    }

    /** Host side: sets a block entity. */
    public void setBlockEntity(class_2338 pos, class_2586 blockEntity) {
        blockEntities.put(pos, blockEntity);
    }

    /** Host side: loads a chunk. */
    public void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(List.of(chunkX, chunkZ));
    }
}
