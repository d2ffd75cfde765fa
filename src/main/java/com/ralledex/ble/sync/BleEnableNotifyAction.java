/*
 * Queued action that turns notifications or indications on or off for one characteristic. The
 * chained setters choose the value for the characteristic's configuration descriptor. doExec first
 * switches local notification delivery in BluetoothGatt, then writes that value to the descriptor.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.ralledex.ble.BleAccess;

import java.util.UUID;

/**
 * 开启Notify的读写
 */
public class BleEnableNotifyAction extends BleSyncAction {


    private static final String TAG = BleAccess.class.getSimpleName();
    /**
     * Standard Client Characteristic Configuration descriptor UUID; upper-casing it is harmless
     * because UUID.fromString parses hex in either case.
     */
    private static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Defaults to notification, so an action built without calling a setter enables notify.
     */
    private byte[] descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;

    public BleEnableNotifyAction(BluetoothGatt gatt, String service, String characteristic, BleActionListener<BleEnableNotifyAction> listener) {
        super(gatt, service, characteristic, listener);
    }

    /**
     * 启用Indication
     */
    public BleEnableNotifyAction enableIndication() {
        this.descriptorValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        return this;
    }

    /**
     * 启用Notify
     */
    public BleEnableNotifyAction enableNotify() {
        this.descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        return this;
    }

    /**
     * 禁用
     */
    public BleEnableNotifyAction disable() {
        this.descriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        return this;
    }

    @Override
    protected boolean doExec(BluetoothGattCharacteristic characteristic) {
        // The != compares array references, which works because descriptorValue only ever holds
        // one of the three BluetoothGattDescriptor constants; any value other than disable turns
        // local delivery on.
        boolean result = gatt.setCharacteristicNotification(characteristic, this.descriptorValue != BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        Log.d(TAG, "enable notify char=" + characteristic.getUuid() + " result=" + result);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG.toUpperCase()));
        // A missing descriptor makes exec report failure to the listener and lets the queue move
        // on.
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(this.descriptorValue);
        result = gatt.writeDescriptor(descriptor);
        Log.d(TAG, "write desc result=" + result);
        // Returns true once the descriptor write has been attempted; the writeDescriptor result is
        // only logged.
        return true;
    }

}
