/*
 * Reads the battery value once through a callback and registers a listener for later battery
 * values, both passed as Integer.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public interface IBatteryProtocol extends IWearableProtocol {
    void getBattery(GetResultCallback<Integer> batteryResult);
    void setBatteryListener(NotifyCallback<Integer> batteryListener);
}
