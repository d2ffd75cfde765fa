/*
 * Holds the wrist-flick on/off switch as one boolean that read and write carry through the stream;
 * toString shows it as the on or off label.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class WristFlickPayload implements IPayload<WristFlickPayload> {

    public boolean isEnabled;

    public WristFlickPayload() {
    }

    public WristFlickPayload(boolean isEnable) {
        this.isEnabled = isEnable;
    }

    @Override
    public WristFlickPayload read(ByteArrayReader reader) throws EOFException {
        // read overwrites the field and returns this same instance, so one object can be reused
        // for several reads.
        this.isEnabled = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeBoolean(this.isEnabled);
    }

    @Override
    public String toString() {
        return this.isEnabled ? "开" : "关";
    }
}
