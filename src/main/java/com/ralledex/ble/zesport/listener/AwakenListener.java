/*
 * Callback for a FindPhonePayload response and for an altitude indication that carries no data.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.zesport.payload.FindPhonePayload;

public interface AwakenListener {
    void onAwakenResponse(FindPhonePayload response);

    void onAltitudeIndication();
}
