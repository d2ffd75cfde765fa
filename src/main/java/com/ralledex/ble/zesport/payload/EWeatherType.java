/*
 * Translates weather conditions to the numeric codes 0 to 4 and back, through getValue and
 * fromValue.
 */
package com.ralledex.ble.zesport.payload;

public enum EWeatherType {
    SUNNY(0),
    OVERCAST(1),
    RAIN(2),
    CLOUDY(3),
    SNOW(4);

    private int value;
    EWeatherType(int id) {
        this.value = id;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear lookup; any code without a constant, such as 9, is reported as SUNNY rather than
     * null.
     */
    public static EWeatherType fromValue(int id) {
        for ( EWeatherType e : EWeatherType.values()) {
            if (e.value == id)
                return e;
        }
        return EWeatherType.SUNNY;
    }

}
