/*
 * Binds one service and characteristic pair to the shared BleAccess so that notifications or
 * indications can be switched on and off.
 */
package com.ralledex.ble;

public class BleNotifyData {

    private static final String TAG = BleNotifyData.class.getSimpleName();
    private BleAccess access;

    private String service, character;

    public BleNotifyData(String service, String character) {
        // BleAccess is read once at construction, so BleConnection.init must have run first, or
        // every later call throws NullPointerException.
        access = BleConnection.getInstance().getBleAccess();
        this.service = service;
        this.character = character;
    }

    public void enableNotify() {
        access.enableNotify(service, character);
    }

    public void enableIndication() {
        access.enableIndication(service, character);
    }

    public void disable() {
        access.disableNotify(service, character);
    }
}
