/*
 * Supplies step history as StepData records, each holding step, distance, calorie and duration
 * values with a date. Records are fetched on request or pushed to a listener.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.Date;
import java.util.List;

public interface IStepHistoryProtocol extends IWearableProtocol {
    class StepData {
        public int step;
        public int distance;
        public int calorie;
        public int duration;
        public Date date;
    }
    void getStepHistory(GetResultCallback<List<StepData>> getCallback);
    void setStepHistoryListener(NotifyCallback<List<StepData>> notifyCallback);
}
