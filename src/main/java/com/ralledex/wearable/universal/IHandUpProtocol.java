/*
 * Reads and toggles the hand-up switch and registers a Boolean listener for its state, with the
 * getter and setter answering through callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IHandUpProtocol extends IWearableProtocol{
    void getEnableHandup(GetResultCallback<Boolean> enableResult);
    void enableHandup(boolean enable,SetResultCallback setResult);
    void setHandupListener(NotifyCallback<Boolean> stateListener);
}
