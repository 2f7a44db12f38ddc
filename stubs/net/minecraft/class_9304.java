package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.Set;

/** Stand-in for the game's ItemEnchantmentsComponent: enchantments with their levels. */
public final class class_9304 {

    /** No enchantments. */
    public static final class_9304 field_49385 = new class_9304(Object2IntMaps.emptyMap());

    private final Object2IntMap<class_6880<class_1887>> levels;

    public class_9304(Object2IntMap<class_6880<class_1887>> levels) {
        this.levels = levels;
    }

    /** The enchantments with their levels. */
    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return levels.object2IntEntrySet();
    }
}
