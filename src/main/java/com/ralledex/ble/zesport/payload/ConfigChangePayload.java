/*
 * Sends a block of configuration bytes preceded by a two-byte CRC value and a four-byte length.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class ConfigChangePayload implements IPayload<ConfigChangePayload> {

    public int crc;
    public byte[] bytes;

    public ConfigChangePayload() {
    }

    public ConfigChangePayload(int crc, byte[] bytes) {
        this.crc = crc;
        this.bytes = bytes;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // The CRC is written as given and is not computed here; bytes must be non-null, so 10
        // bytes yield 2 + 4 + 10 = 16 bytes written.
        byteArrayWriter.writeUint16(crc)
                .writeUint32(bytes.length)
                .writeBytes(bytes);
    }

    @Override
    public ConfigChangePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
