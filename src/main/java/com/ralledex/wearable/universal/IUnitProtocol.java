/*
 * Sets, reads and listens for the measurement system as a single boolean, where setUnit names true
 * as metric.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IUnitProtocol extends IWearableProtocol {
    void setUnit(boolean isMetric, SetResultCallback callback);
    void getUnit(GetResultCallback<Boolean> callback);
    void setUnitListener(NotifyCallback<Boolean> callback);
}
