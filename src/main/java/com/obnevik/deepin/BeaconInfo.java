package com.obnevik.deepin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * A beacon found by discovery: its dimension, position and power (pyramid levels).
 */
public record BeaconInfo(class_5321<class_1937> dimension, class_2338 pos, int power) {
}
