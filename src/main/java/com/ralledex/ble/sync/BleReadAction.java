/*
 * Queued action that starts a GATT read of its characteristic; exec resolves the characteristic
 * first, and this reports whether the read was started.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.ralledex.ble.BleAccess;

/**
 * 读操作
 */
public class BleReadAction extends BleSyncAction {

    private static final String TAG = BleAccess.class.getSimpleName();

    public BleReadAction(BluetoothGatt gatt, String service, String characteristic, BleActionListener<BleReadAction> listener) {
        super(gatt, service, characteristic, listener);
    }

    @Override
    protected boolean doExec(final BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "do read " + characteristic.getUuid());
        // A false result makes exec call the listener, and the queue then moves on to the next
        // action.
        return gatt.readCharacteristic(characteristic);
    }

}
