/*
 * Sends a preset message text to the device as a 16-bit length followed by the string. read
 * returns null.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;

public class PresetMessagePayload implements IPayload<PresetMessagePayload> {
    public String message;

    public PresetMessagePayload() {
    }

    public PresetMessagePayload(String message) {
        this.message = message;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // The length is the UTF-16LE byte count, so four characters give 8. message must be
        // non-null before write.
        byte[] messages = message.getBytes(Charset.forName("UTF-16LE"));
        writer.writeUint16(messages.length).writeString(message);
    }

    @Override
    public PresetMessagePayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
