/*
 * Holds the left-hand wearing flag, read and written as one boolean, so a decoded value can be
 * sent back unchanged.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class LeftHandsPayload implements IPayload<LeftHandsPayload> {
    public boolean isEnabled;

    public LeftHandsPayload() {

    }

    /**
     * The flag is the only field; the no-argument constructor leaves it false until read runs.
     */
    public LeftHandsPayload(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public LeftHandsPayload read(ByteArrayReader reader) throws EOFException {
        // Reads exactly one boolean, the same width that write emits.
        isEnabled = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeBoolean(isEnabled);
    }

    @Override
    public String toString() {
        // Renders only the flag state as a short on or off label.
        return isEnabled ? "开":"关";
    }
}
