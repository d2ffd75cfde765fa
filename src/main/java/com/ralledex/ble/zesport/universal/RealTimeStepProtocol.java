/*
 * Turns live step readings from the device into RealStep objects for two kinds of caller: a
 * one-shot reader and a continuous listener. Both are fed by onStepChanged, which the step
 * property calls once this singleton has registered itself in its constructor.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.RealTimeStepProperty;
import com.ralledex.ble.zesport.listener.RealTimeListener;
import com.ralledex.ble.zesport.payload.RealTimeStepPayload;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class RealTimeStepProtocol implements IRealStepProtocol, RealTimeListener {
    private RealTimeStepProperty property;
    private static RealTimeStepProtocol phoneSettingProtocol;
    private GetResultCallback<RealStep> readCallback;
    private NotifyCallback<RealStep> notifyCallback;

    public static RealTimeStepProtocol getInstance() {
        if (phoneSettingProtocol == null) {
            phoneSettingProtocol = new RealTimeStepProtocol();
        }
        return phoneSettingProtocol;
    }

    private RealTimeStepProtocol() {

        property = RealTimeStepProperty.getInstance();
        property.addListener(this);
    }


    @Override
    public void getRealStep(GetResultCallback<RealStep> callback) {
        // Requests one reading; the next onStepChanged answers this callback and then clears it.
        property.doRead();
        readCallback = callback;

    }

    @Override
    public void setRealStepListener(NotifyCallback<RealStep> callback) {
        // A non-null listener starts device notifications, and null stops them.
        this.notifyCallback = callback;
        if (notifyCallback != null) {
            property.startNotify();
        } else
            property.stopNotify();
    }

    @Override
    public void onStepChanged(RealTimeStepPayload data) {
        RealStep realStep = new RealStep();
        realStep.step = data.getStep();
        // Calorie is scaled by 1000 and duration by 60, so payload values of 3 and 12 give 3000
        // and 720.
        realStep.calorie = data.getCalorie() * 1000;
        realStep.distance = data.getDistance();
        realStep.duration = data.getDuration() * 60;
        // A pending one-shot read takes the next reading ahead of the listener, so that reading is
        // not also sent to the listener.
        if (readCallback != null) {
            readCallback.onSuccess(realStep);
            readCallback = null;
        } else if (notifyCallback != null) {
            notifyCallback.onNotify(realStep);
        }
    }
}
