/*
 * Reads, writes and listens for the inactivity setting: an on/off flag, a start and end minute, a
 * duration and a list of WeekRepeatMode values.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface IInActivityProtocol extends IWearableProtocol {
    class InActivitySetting {
        public boolean isEnable;
        public int startMin;// Minutes
        public int endMin;// Minutes
        public int duration;
        public List<WeekRepeatMode> mode;
    }

    void getInActivity(GetResultCallback<InActivitySetting> callback);
    /**
     * Takes the same five values as InActivitySetting's fields, so a setting read with
     * getInActivity can be written back field by field.
     */
    void setInActivity(boolean enable, int startMin, int endMin, int duration,
                       List<WeekRepeatMode> mode, SetResultCallback callback);


    void setInActivityListener(NotifyCallback<InActivitySetting> callback);
}
