/*
 * Callback receiving a RealTimeStepPayload each time the step count changes.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.zesport.payload.RealTimeStepPayload;

public interface RealTimeListener {
    void onStepChanged(RealTimeStepPayload response);
}
