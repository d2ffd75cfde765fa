/*
 * Base for queued GATT operations. exec, which the queue calls, resolves the service and
 * characteristic UUIDs on the held BluetoothGatt and hands the characteristic to doExec, which
 * subclasses override to start the real operation. Any failure along the way notifies the listener
 * before exec returns false.
 */
package com.ralledex.ble.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ralledex.ble.BleAccess;
import com.ralledex.ble.utils.LogUtils;

import java.util.UUID;

/**
 * 消息Action
 */
public class BleSyncAction {
    private static final String TAG = BleAccess.class.getSimpleName();

    protected BluetoothGatt gatt;
    String service;
    String characteristic;
    /**
     * Raw type because each subclass passes a listener typed to itself; null is allowed and means
     * no failure callback.
     */
    BleActionListener listener;

    BleSyncAction(BluetoothGatt gatt, String service, String characteristic, BleActionListener listener) {
        this.gatt = gatt;
        this.service = service;
        this.characteristic = characteristic;
        this.listener = listener;
    }

    /**
     * 消息执行
     *
     * @return 是否执行成功
     */
    final boolean exec() {
        // UUID.fromString throws IllegalArgumentException on a malformed string, and that
        // exception leaves exec without calling the listener.
        final BluetoothGattService gattService = gatt.getService(UUID.fromString(service));
        if (gattService == null) {
            LogUtils.e("Service无法找到:" + service);
            onFail();
            return false;
        }
        final BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(characteristic));
        if (gattCharacteristic == null) {
            LogUtils.e("Characteristic无法找到");
            onFail();
            return false;
        }
        // True means the operation was started, not finished; the queue then waits for
        // doNextAction or its timeout.
        boolean result = doExec(gattCharacteristic);

        if (!result) {
            onFail();
            LogUtils.d("消息执行失败 characteristic=" + characteristic);
            return false;
        } else {
            LogUtils.d("消息执行成功 characteristic=" + characteristic);
            return true;
        }
    }

    /**
     * 执行
     */
    protected boolean doExec(final BluetoothGattCharacteristic characteristic) {
        // The default starts nothing and reports success.
        return true;
    }

    /**
     * Also called by BleSyncQueue when an action times out.
     */
    void onFail() {
        if (listener == null) return;
        listener.onFail(this);
    }

    public String getService() {
        return service;
    }

    public String getCharacteristic() {
        return characteristic;
    }
}
