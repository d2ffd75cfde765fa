/*
 * Reads and sets whether resting calories are enabled on the wearable, with results arriving
 * through the given callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ICalorieTypeProtocol extends IWearableProtocol {
    void getEnableRestingCalorie(GetResultCallback<Boolean> callback);
    void setEnableRestingCalorie(boolean enable,SetResultCallback callback);
}
