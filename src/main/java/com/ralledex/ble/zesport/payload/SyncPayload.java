/*
 * Sends one synchronisation start or stop flag as a boolean via writeBoolean. There is no
 * no-argument constructor, so every instance is built with the flag set, and read returns null.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class SyncPayload implements IPayload<SyncPayload> {


    public boolean isStart;

    public SyncPayload(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeBoolean(isStart);
    }

    @Override
    public SyncPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
