/*
 * Describes which RemindMode values each notification source supports and reads and writes
 * per-source settings. getSupportedConfigs answers synchronously with a list of modes per
 * NotifySource, while NotifySetting pairs a source with an on/off flag and one chosen RemindMode.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface INotifySettingProtocol extends IWearableProtocol {
    enum NotifySource {
        PHONE_CALL,
        MISSING_CALL,
        SMS,
        SOCIAL,
        CALENDAR,
        ANTI_LOST,
        TARGET,
        EMAIL
    }

    class NotifySupportConfig {
        public NotifySource source;
        public List<RemindMode> modes;
    }

    class NotifySetting {
        public NotifySource source;
        public boolean isEnable;
        public RemindMode mode;
    }
    List<NotifySupportConfig> getSupportedConfigs();
    void getNotifySetting(GetResultCallback<List<NotifySetting>> notifyResult);
    /**
     * Takes the previous settings list alongside the new one, not only the new settings.
     */
    void setNotifySetting(List<NotifySetting> old,List<NotifySetting> settings,SetResultCallback setResult);
}
