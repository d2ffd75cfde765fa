/*
 * Receives the four link-state transitions of a Bluetooth device, each with the device concerned.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothDevice;

public interface BleConnectListener {

    void onBleConnecting(BluetoothDevice device);

    void onBleConnected(BluetoothDevice device);

    void onBleDisconnecting(BluetoothDevice device);

    void onBleDisconnected(BluetoothDevice device);
}
