/*
 * Covers the find-device and anti-lost features plus a Boolean find-phone listener. isSupport is
 * synchronous, so a caller can check each AntiLostSupport feature before calling findDevice or
 * enableAntiLost.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IAntiLostProtocol extends IWearableProtocol{
    enum AntiLostSupport{
        FIND_DEVICE,
        ENABLE_ANTI_LOST
    }
    boolean isSupport(AntiLostSupport antiLostSupport);
    void findDevice(boolean enable,SetResultCallback callback);
    void enableAntiLost(boolean enable,SetResultCallback callback);
    void setFindPhoneListener(NotifyCallback<Boolean> callback);
}
