/*
 * Reads, sets and listens for the do-not-disturb window, carried in NoDisturb as an on/off flag
 * plus a start and an end minute.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface INoDisturbProtocol extends IWearableProtocol{

    class NoDisturb {
        public boolean isEnabled;
        public int startMin;
        public int endMin;
    }

    void getNoDisturb(GetResultCallback<NoDisturb> noDisturbResult);
    /**
     * Takes the three values as separate arguments rather than as a NoDisturb object.
     */
    void setNoDisturb(boolean enable,int start,int end,SetResultCallback setResult);
    void setNoDisturbListener(NotifyCallback<NoDisturb> noDisturbListener);
}
