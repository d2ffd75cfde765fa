/*
 * Queued action that writes its stored bytes to the characteristic as a write with response,
 * reporting whether the write was started.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.ralledex.ble.BleAccess;

/**
 * 写操作
 */
public class BleWriteAction extends BleSyncAction {
    private static final String TAG = BleAccess.class.getSimpleName();
    /**
     * The array reference is kept as passed, so changes made to it before the action runs reach
     * the write.
     */
    byte[] data;

    public BleWriteAction(BluetoothGatt gatt, String service, String characteristic, byte[] data, BleActionListener<BleWriteAction> listener) {
        super(gatt, service, characteristic, listener);
        this.data = data;
    }

    @Override
    protected boolean doExec(BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "do write " + characteristic.getUuid());
        characteristic.setValue(data);
        // WRITE_TYPE_DEFAULT requests a write with response, unlike WRITE_TYPE_NO_RESPONSE.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return gatt.writeCharacteristic(characteristic);
    }


}
