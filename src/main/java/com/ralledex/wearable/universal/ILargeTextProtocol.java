/*
 * Reads and sets whether large text is enabled on the device, with each result returned through
 * the supplied callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ILargeTextProtocol extends IWearableProtocol {
    void getLargeText(GetResultCallback<Boolean> callback);
    void setLargeText(boolean enable, SetResultCallback callback);
}
