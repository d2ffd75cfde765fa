/*
 * Callback delivering the raw, untyped IPayload reply from setting operations.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

public interface SettingListener {
    void onSettingDataResponse(IPayload reply);
}
