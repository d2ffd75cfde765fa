/*
 * Serves the battery level both as a one-off read and as ongoing notifications from one property,
 * with a single listener method deciding which caller gets each value. The single instance
 * subscribes itself to the property when first created.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.BatteryNotifyProperty;
import com.ralledex.ble.zesport.listener.BatteryListener;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

public class BatteryProtocol implements IBatteryProtocol, BatteryListener {

    private static BatteryProtocol protocol;
    private BatteryNotifyProperty property = BatteryNotifyProperty.getInstance();


    private GetResultCallback<Integer> batteryGetCallback;
    private NotifyCallback<Integer> batteryNotifyCallback;

    public static BatteryProtocol getInstance() {
        if (protocol == null) {
            protocol = new BatteryProtocol();
        }
        return protocol;
    }

    private BatteryProtocol() {
        registerLisnter();
    }


    public void registerLisnter() {
        this.property.addListener(this);
    }

    public void unRegisterLisnter() {
        this.property.removeListener(this);
    }

    @Override
    public void getBattery(GetResultCallback<Integer> callback) {
        // Only one read can be pending; a second call before the answer replaces the first
        // callback, which then never fires.
        this.batteryGetCallback = callback;
        this.property.doRead();
    }

    @Override
    public void setBatteryListener(NotifyCallback<Integer> callback) {
        this.batteryNotifyCallback = callback;
        this.property.startNotify();
    }

    @Override
    public void onBatteryChange(int battery) {

        // A pending read wins. If a notification of 80 arrives while a read is waiting, only the
        // read callback sees 80; it is then cleared, so later values reach the notify listener.
        if (batteryGetCallback != null) {
            batteryGetCallback.onSuccess(battery);
            batteryGetCallback = null;
        } else if (this.batteryNotifyCallback != null) {
            this.batteryNotifyCallback.onNotify(battery);
        }

    }
}
