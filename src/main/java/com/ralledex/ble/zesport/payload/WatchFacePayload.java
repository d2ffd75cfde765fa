/*
 * Carries a single watch-face id as one unsigned byte; read fills the field and returns this same
 * instance, write emits it, and toString prints it.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class WatchFacePayload implements IPayload<WatchFacePayload> {

    public int id;

    public WatchFacePayload() {
    }

    public WatchFacePayload(int id) {
        this.id = id;
    }

    @Override
    public WatchFacePayload read(ByteArrayReader reader) throws EOFException {
        // Only one byte is read, so the id holds a value from 0 to 255.
        this.id = reader.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeUint8(this.id);
    }

    @Override
    public String toString() {
        return " id:" + this.id;
    }
}
