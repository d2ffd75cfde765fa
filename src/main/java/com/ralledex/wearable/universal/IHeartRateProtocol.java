/*
 * Configures periodic heart-rate measurement and high and low rate alerts. The RangeConfig getters
 * give the interval and alert bounds synchronously, get and set calls go through callbacks, and
 * OnValueChangeListener reports alert and timer changes separately.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IHeartRateProtocol extends IWearableProtocol {

    class HeartRateTimer {
        public boolean isEnable;
        public int interval;
    }

    class HeartRateAlert {
        public boolean isEnable;
        public int maxRate;
        public int minRate;
    }

    interface OnValueChangeListener {
        void onAlertChanged(HeartRateAlert alert);
        void onTimerChanged(HeartRateTimer timer);
    }

    RangeConfig getTimerIntervalConfig();
    RangeConfig getAlertMaxConfig();
    RangeConfig getAlertMinConfig();

    void setHeartRateListener(OnValueChangeListener listener);
    void getTimer(GetResultCallback<HeartRateTimer> callback);
    void setTimer(boolean enable, int interval, SetResultCallback callback);
    void getAlert(GetResultCallback<HeartRateAlert> callback);
    /**
     * Takes min before max, the reverse of the maxRate then minRate field order in HeartRateAlert.
     */
    void setAlert(boolean enable, int min, int max, SetResultCallback callback);
}
