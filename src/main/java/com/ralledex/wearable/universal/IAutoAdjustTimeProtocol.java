/*
 * Starts an automatic time adjustment that needs an Android Activity and ends with one
 * AutoAdjustTimeResult: success, cancel, or a switch to manual adjustment.
 */
package com.ralledex.wearable.universal;

import android.app.Activity;

import com.ralledex.wearable.universal.callback.GetResultCallback;

public interface IAutoAdjustTimeProtocol extends IWearableProtocol{
    void startAutoAdjustTime(Activity activity,GetResultCallback<AutoAdjustTimeResult> callback);
    enum AutoAdjustTimeResult{
        SUCCESS,
        CANCEL,
        SWITCH_MANUAL
    }
}
