/*
 * Six alert styles that combine ring and vibration, plus MUTE.
 */
package com.ralledex.wearable.universal;

public enum RemindMode {
    RING,
    VIBRATION,
    RING_VIBRATION,
    DOUBLE_RING,
    DOUBLE_VIBRATION,
    MUTE
}
