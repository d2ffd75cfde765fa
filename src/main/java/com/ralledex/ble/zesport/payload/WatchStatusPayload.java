/*
 * Decodes two boolean flags in a row from the stream into status and epoAvailable, returning the
 * same filled instance.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class WatchStatusPayload implements IPayload<WatchStatusPayload> {
    public boolean status;
    public boolean epoAvailable;

    @Override
    public WatchStatusPayload read(ByteArrayReader reader) throws EOFException {
        // The order is fixed: the first flag read lands in status and the second in epoAvailable.
        this.status = reader.readBoolean();
        this.epoAvailable = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }
}
