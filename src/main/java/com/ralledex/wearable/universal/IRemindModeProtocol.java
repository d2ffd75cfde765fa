package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IRemindModeProtocol extends IWearableProtocol {
    /**
     * Inside this interface the simple name RemindMode means this class, not the package-level
     * RemindMode enum.
     */
    class RemindMode {
        public boolean isRingEnable;
        public boolean isVibrationEnable;
    }

    /**
     * Set remind mode to the watch.
     *
     * @param isRingEnable true if the watch should ring.
     * @param isVibrationEnable true if the watch should vibrate.
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void setRemindMode(boolean isRingEnable, boolean isVibrationEnable, SetResultCallback callback);

    void getRemindMode(GetResultCallback<RemindMode> callback);

    /**
     * Each change pushed through the listener carries both flags together, as one RemindMode.
     */
    void setRemindModeListener(NotifyCallback<RemindMode> listenerCallback);
}
