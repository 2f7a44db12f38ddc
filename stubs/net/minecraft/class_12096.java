package net.minecraft;

/** Stand-in for the game's PermissionPredicate: the permissions a player holds. */
public interface class_12096 {

    /** Whether the permission is held. */
    boolean hasPermission(class_12087 permission);
}
