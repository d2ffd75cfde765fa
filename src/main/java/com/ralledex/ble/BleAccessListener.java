/*
 * Callback contract for looking up one GATT service: the implementer names the service it wants
 * and is then told either the found service with its connection, or a failure code.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

public interface BleAccessListener {

    String getService();

    void onGetBleService(BluetoothGatt gatt, BluetoothGattService service);

    void onGetBleServiceFail(int err);

    /**
     * A no-op listener that asks for no service (returns null) and ignores both outcomes, usable
     * wherever some listener must be supplied.
     */
    public static final BleAccessListener EMPTY = new BleAccessListener() {
        @Override
        public String getService() {
            return null;
        }

        @Override
        public void onGetBleService(BluetoothGatt gatt, BluetoothGattService service) {

        }

        @Override
        public void onGetBleServiceFail(int err) {

        }
    };
}
