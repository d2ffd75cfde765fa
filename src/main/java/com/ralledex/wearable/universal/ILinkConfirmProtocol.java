/*
 * Sends a link confirmation to the device and registers a Boolean listener for link confirmation
 * results.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ILinkConfirmProtocol extends IWearableProtocol{
    void sendLinkConfirm(SetResultCallback setResult);

    void setLinkConfirmListener(NotifyCallback<Boolean> linkConfirmResult);
}
