/*
 * Integer error codes for the BLE layer, with zero meaning no error and negative one an unknown
 * error.
 */
package com.ralledex.ble;

public class BleError {

    public static int ERROR_UNKNOWN = -1;
    public static int ERROR_NONE = 0;
    public static int ERROR_READ_WHEN_WRITING = 1;
}
