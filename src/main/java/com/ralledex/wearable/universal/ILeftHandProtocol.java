/*
 * Reads and toggles left-hand mode and registers a Boolean listener for it, with the getter and
 * setter answering through callbacks rather than return values.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ILeftHandProtocol extends IWearableProtocol{
    void getEnableLeftHand(GetResultCallback<Boolean> enableResult);
    void enableLeftHand(boolean enable,SetResultCallback setResult);
    void setLeftHandListener(NotifyCallback<Boolean> stateListener);
}
