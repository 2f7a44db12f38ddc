package net.minecraft;

import java.util.Set;

/** Stand-in for the game's Chunk: the positions of its block entities. */
public class class_2791 {

    private final Set<class_2338> blockEntityPositions;

    public class_2791(Set<class_2338> blockEntityPositions) {
        this.blockEntityPositions = blockEntityPositions;
    }

    /** The positions of the chunk's block entities. */
    public Set<class_2338> method_12021() {
        return blockEntityPositions;
    }
}
