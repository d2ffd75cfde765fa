/*
 * Starts a QR-code based bind and ends binding, each reporting its outcome through a
 * SetResultCallback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Protocol related to device binding
 *
 */
public interface IBindProtocol extends IWearableProtocol {
    void startQrBind(SetResultCallback result);
    void endBind(SetResultCallback result);
}
