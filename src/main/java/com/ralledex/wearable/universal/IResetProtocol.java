/*
 * Declares one reset request whose outcome arrives through a SetResultCallback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IResetProtocol extends IWearableProtocol{
    void reset(SetResultCallback resultCallback);
}
