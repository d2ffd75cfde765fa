/*
 * Sends a calorie mode setting as a single byte; the mode is a plain integer code with no enum
 * wrapping it.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class CalorieModePayload implements IPayload<CalorieModePayload>{

    public int mode;

    public CalorieModePayload() {
    }

    public CalorieModePayload(int mode) {
        this.mode = mode;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // One unsigned byte holds 0 to 255; the no-argument constructor leaves mode at 0, and 0 is
        // what gets written.
        byteArrayWriter.writeUint8(mode);
    }

    @Override
    public CalorieModePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
