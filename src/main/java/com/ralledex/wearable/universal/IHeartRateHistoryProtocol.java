/*
 * Fetches stored heart-rate samples as a list and registers a listener that receives further
 * lists. Each sample pairs a rate with its Date and an AUTO or MANUAL type.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.Date;
import java.util.List;

public interface IHeartRateHistoryProtocol extends IWearableProtocol {
    enum HeartRateType {
        AUTO,
        MANUAL
    }

    class HeartRateData {
        public int heartRate;
        public Date date;
        public HeartRateType type;
    }

    void getHeartRateHistory(GetResultCallback<List<HeartRateData>> dataCallback);
    void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> stateListener);
}
