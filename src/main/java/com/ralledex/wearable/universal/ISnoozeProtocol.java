/*
 * Sets, reads and listens for a single snooze delay carried as an int or Integer; these
 * declarations do not fix its unit.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ISnoozeProtocol extends IWearableProtocol{
    void setSnoozeTime(int delayTime, SetResultCallback callback);

    void getSnoozeTime(GetResultCallback<Integer> callback);

    void setSnoozeTimeListener(NotifyCallback<Integer> callback);
}
