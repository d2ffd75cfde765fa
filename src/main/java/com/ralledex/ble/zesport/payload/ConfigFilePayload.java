/*
 * Sends a named configuration file as a one-byte name length, the name as ASCII, a four-byte data
 * length and then the data.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class ConfigFilePayload implements IPayload<ConfigFilePayload> {

    public String fileName;
    public byte[] bytes;

    public ConfigFilePayload(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // The name length is the character count, which equals the byte count for ASCII names, so
        // "a.bin" gives 5; fileName and bytes must be non-null.
        byteArrayWriter.writeUint8(fileName.length()).writeStringAscii(fileName).writeUint32(bytes.length)
                .writeBytes(bytes);
    }

    @Override
    public ConfigFilePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
