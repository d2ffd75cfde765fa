/*
 * Supplies sleep history as a list of SleepData points, each a Date with one of five states. The
 * list comes either on request through getSleepHistory or pushed to a registered listener.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.Date;
import java.util.List;

public interface ISleepHistoryProtocol extends IWearableProtocol {
    enum SleepState {
        START,
        END,
        LIGHT_SLEEP,
        DEEP_SLEEP,
        AWAKE,
    }

    class SleepData {
        public Date date;
        public SleepState state;
    }
    void getSleepHistory(GetResultCallback<List<SleepData>> getResultCallback);
    void setSleepHistoryListener(NotifyCallback<List<SleepData>> onValueChangeListenerCallback);
}
