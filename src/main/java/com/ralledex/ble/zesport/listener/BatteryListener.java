/*
 * Callback receiving the new battery level as an int whenever it changes.
 */
package com.ralledex.ble.zesport.listener;

public interface BatteryListener {
    void onBatteryChange(int power);
}
