/*
 * Represents a sport-data sync request with no body: read consumes no bytes and returns this
 * instance, write adds none, and toString gives a fixed label.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class SyncSportPayload implements IPayload<SyncSportPayload> {


    @Override
    public SyncSportPayload read(ByteArrayReader reader) throws EOFException {
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        return "运动数据同步请求";
    }
}
