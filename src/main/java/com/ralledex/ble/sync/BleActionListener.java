/*
 * Callback that receives the action itself when a queued BLE action fails.
 */
package com.ralledex.ble.sync;

public interface BleActionListener<T extends BleSyncAction> {
    void onFail(T t);
}
