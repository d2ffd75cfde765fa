/*
 * Reads and writes the watch's analog display configuration, an AnalogModeConfig holding an int
 * mode and a dial flag, with results returned through callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IAnalogModeProtocol extends IWearableProtocol {
    class AnalogModeConfig {
        public int mode;
        public boolean hasDial;
    }

    void getAnalogMode(GetResultCallback<AnalogModeConfig> callback);
    void setAnalogMode(AnalogModeConfig config, SetResultCallback callback);
}
