/*
 * Marks the device box as opened and reads whether it has been opened, through callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IOpenBoxProtocol extends IWearableProtocol{
    void setBoxOpen(SetResultCallback open);
    void isBoxOpened(GetResultCallback<Boolean> opened);
}
