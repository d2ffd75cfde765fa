/*
 * Carries one BLE operation result: type holds one of the READ, WRITE or NOTIFY constants, status
 * a result code, and bytes the payload, which stays null when the two-argument constructor is
 * used.
 */
package com.ralledex.ble.utils;

public class BleEvent {
    public static final int READ_SUCCESS = 0;
    public static final int READ_FAILED = 1;
    public static final int WRITE_SUCCESS = 2;
    public static final int WRITE_FAILED = 3;
    public static final int NOTIFY_SUCCESS = 4;
    public static final int NOTIFY_FAILED = 5;

    public int status;
    public int type;
    public byte[] bytes;

    public BleEvent(int status, int type) {
        this.status = status;
        this.type = type;
    }
    public BleEvent(int status, int type, byte [] bytes) {
        this.status = status;
        this.type = type;
        this.bytes= bytes;
    }
}
