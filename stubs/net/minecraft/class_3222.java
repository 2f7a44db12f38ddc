package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in for the game's ServerPlayerEntity: position, held stack, permissions, effects and action bar. */
public class class_3222 extends class_1657 {

    private final UUID uuid = UUID.randomUUID();
    private final class_3218 level;
    private class_2338 pos;
    private class_1799 mainHand = new class_1799(new class_1792());
    private final Set<class_12087> permissions = new HashSet<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();
    private final List<String> actionBar = new ArrayList<>();

    /** A player who joins the level at the position. */
    public class_3222(class_3218 level, class_2338 pos) {
        this.level = level;
        this.pos = pos;
        level.method_18456().add(this);
    }

    /** The UUID. */
    public UUID method_5667() {
        return uuid;
    }

    /** The level. */
    public class_1937 method_51469() {
        return level;
    }

    /** The block position. */
    public class_2338 method_24515() {
        return pos;
    }

    /** The main-hand stack. */
    public class_1799 method_6047() {
        return mainHand;
    }

    /** The permissions held. */
    public class_12096 method_75004() {
        return permissions::contains;
    }

    /** The effect's instance, or null. */
    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    /** Whether the effect is active. */
    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    /** Removes the effect. */
    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect) != null;
    }

    /** Adds the effect when its amplifier is higher, or equal with more time left, than the active one's. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        // A weaker amplifier with more time left is dropped here, while the game keeps it as a
        // hidden effect that takes over later.
        boolean replaces = old == null || effect.method_5578() > old.method_5578()
                || effect.method_5578() == old.method_5578() && effect.method_5584() > old.method_5584();
        if (replaces) {
            effects.put(effect.method_5579(), effect);
        }
        return replaces;
    }

    /** Sends a message, to the action bar when overlay is set. */
    public void method_7353(class_2561 message, boolean overlay) {
        // Messages without overlay are dropped here, while the game shows them in chat.
        if (overlay) {
            actionBar.add(message.literal());
        }
    }

    /** One tick: effects count down, and those that run out end. */
    public void method_5773() {
        // An infinite duration of -1 ends at once here, while the game never counts it down.
        effects.values().removeIf(effect -> --effect.duration <= 0);
    }

    /** Host side: moves the player within the level. */
    public void setPos(class_2338 pos) {
        this.pos = pos;
    }

    /** Host side: puts a stack in the main hand. */
    public void setMainHand(class_1799 stack) {
        this.mainHand = stack;
    }

    /** Host side: grants a permission. */
    public void grant(class_12087 permission) {
        permissions.add(permission);
    }

    /** Host side: the action-bar texts sent so far. */
    public List<String> actionBar() {
        return actionBar;
    }
}
