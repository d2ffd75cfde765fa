/*
 * Callback for watch status payloads, write completion, errors and integer progress updates.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.zesport.payload.WatchStatusPayload;

public interface ConfigListener {
    void onDataResponse(WatchStatusPayload payload);

    void writeEnd();

    void onError();

    void showProgress(int progress);
}
