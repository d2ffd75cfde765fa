/*
 * Reads and sets what keeps running while the device is powered off: the hands alone, or the hands
 * plus activity tracking.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IPowerOffModeProtocol extends IWearableProtocol{
    enum PowerOffMode{
        HANDS_RUNNING,
        HANDS_RUNNING_AND_ACTIVITY_TRACKING
    }
    void getPowerOffMode(GetResultCallback<PowerOffMode> modeResult);
    void setPowerOffMode(PowerOffMode mode,SetResultCallback setResult);
}
