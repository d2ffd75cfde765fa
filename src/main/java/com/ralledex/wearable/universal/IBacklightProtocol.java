/*
 * Controls the backlight as a level plus a duration. Both option lists come back synchronously.
 * getBacklight and the listener deliver Backlight objects, while setBacklight takes the two ints
 * directly instead of a Backlight.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface IBacklightProtocol extends IWearableProtocol {
    class Backlight{
        public int level;
        public int duration;
    }
    List<Integer> getLevelOptions();
    List<Integer> getDurationOptions();
    void getBacklight(GetResultCallback<Backlight> backlightResult);
    void setBacklight(int level,int duration,SetResultCallback setResult);
    void setBacklightListener(NotifyCallback<Backlight> backlightListener);
}
