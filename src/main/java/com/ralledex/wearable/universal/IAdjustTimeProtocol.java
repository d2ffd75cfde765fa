/*
 * Moves the watch hands by hand: the hour and minute hands can be stepped once, rotated
 * continuously in a chosen direction until stopped, or moved by a step count, and the time can be
 * locked or unlocked. getAdjustMode and the mode listener report which AdjustMode is active.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IAdjustTimeProtocol extends IWearableProtocol{
    void adjustHour(SetResultCallback adjustResult);
    void adjustMinute(SetResultCallback adjustResult);
    void getAdjustMode(GetResultCallback<IAdjustTimeProtocol.AdjustMode> modeResult);
    void setModeAdjustListener(NotifyCallback<IAdjustTimeProtocol.AdjustMode> modeResult);

    void lockTime(SetResultCallback adjustResult);
    void unlockTime(SetResultCallback adjustResult);

    void startRotateHour(boolean direction, SetResultCallback adjustResult);
    void startRotateMinute(boolean direction, SetResultCallback adjustResult);
    void stopRotateHour( SetResultCallback adjustResult);
    void stopRotateMinute(SetResultCallback adjustResult);
    void rotateHour(int stepNum,SetResultCallback adjustResult);
    void rotateMinute(int stepNum, SetResultCallback adjustResult);

    enum AdjustMode{
        NONE,
        HOUR,
        MINUTE
    }
}
