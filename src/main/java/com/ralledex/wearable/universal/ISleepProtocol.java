/*
 * Configures a repeating sleep window. SleepSetting carries an on/off flag, the weekdays it
 * repeats on, and start and end values named in minutes. The same record type is written, read
 * back and pushed to a listener.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface ISleepProtocol extends IWearableProtocol {
    class SleepSetting  {
        public boolean isEnable;
        public List<WeekRepeatMode> mode;
        public int startMin;
        public int endMin;
    }

    void setSleep(SleepSetting sleepSetting, SetResultCallback callback);

    void getSleep(GetResultCallback<SleepSetting> sleepSetting);

    void setSleepListener(NotifyCallback<SleepSetting> listenerCallback);
}
