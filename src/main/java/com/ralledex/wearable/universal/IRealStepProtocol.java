/*
 * Reads the live step, calorie, distance and duration values once as a RealStep and registers a
 * listener for later RealStep updates.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public interface IRealStepProtocol extends IWearableProtocol{
    class RealStep {
        public int step;
        public int calorie;
        public int distance;
        public int duration;
    }
    void getRealStep(GetResultCallback<RealStep> realStepResult);
    void setRealStepListener(NotifyCallback<RealStep> realStepListener);
}
