/*
 * Gets and sets a single boolean background switch on the wearable and registers a Boolean
 * listener for it, with each call answering through its callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IBackgroundProtocol extends IWearableProtocol{
    void getBackground(GetResultCallback<Boolean> callback);
    void setBackground(boolean enable,SetResultCallback callback);
    void setBackgroundListener(NotifyCallback<Boolean> callback);

}
