/*
 * Thin wrapper over the BleConnection and BleScanner singletons: init hands the context to the
 * connection, and the other methods report the connection's state and current device or return the
 * scanner. It keeps no state of its own, so every instance behaves alike.
 */
package com.obmedex.app.zesport2.ble;

import android.content.Context;

import com.ralledex.ble.BleConnection;
import com.ralledex.ble.BleScanner;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;

public class WearableManager
{
    private static WearableManager instance = null;

    public static WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    /**
     * Any connection state other than CONNECTED counts as unavailable.
     */
    public boolean isAvailable() {
        return getConnection().getState() == IConnection.State.CONNECTED;
    }

    public Device getRemoteDevice() {
        return getConnection().getCurrentDevice();
    }

    public void init(Context context) {
        BleConnection.getInstance().init(context);
    }

    public BleScanner getScanner() {
        return BleScanner.getInstance();
    }

    public BleConnection getConnection() {
        return BleConnection.getInstance();
    }
}
