/*
 * Turns the wearable's activity tracking on or off and reads its current state, with each result
 * arriving through a callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IActivityTrackingProtocol extends IWearableProtocol{
    void enableActivityTracking(boolean enable, SetResultCallback callback);
    void getEnableActivityTracking(GetResultCallback<Boolean> callable);
}
