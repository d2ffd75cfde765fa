/*
 * Carries one little-endian 32-bit integer; read fills value in place and returns the same
 * instance.
 */
package com.ralledex.ble.gatt;

import java.io.EOFException;

public class IntPayload implements IPayload<IntPayload> {

    public int value;

    @Override
    public IntPayload read(ByteArrayReader reader) throws EOFException {
        value = reader.readUint32();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeUint32(value);
    }
}
