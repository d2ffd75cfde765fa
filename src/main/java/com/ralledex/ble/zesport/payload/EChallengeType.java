/*
 * Maps the challenge kind codes 0 to 3, as used in the challenge payloads, to named constants.
 */
package com.ralledex.ble.zesport.payload;

public enum EChallengeType {
    STEP(0),

    DISTANCE(1),

    CALORIE(2),

    TIME(3);

    private int value;

    EChallengeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EChallengeType fromValue(int value) {
        for (EChallengeType event : EChallengeType.values()) {
            if (event.value == value) {
                return event;
            }
        }
        // Unknown codes fall back to STEP, so fromValue never returns null.
        return EChallengeType.STEP;
    }
}
