/*
 * A text payload: read decodes all remaining bytes as UTF-8, while write encodes UTF-16LE and
 * writes nothing for null or empty.
 */
package com.ralledex.ble.gatt;

import java.io.EOFException;

public class StringPayload implements IPayload<StringPayload> {

    public String value;

    @Override
    public StringPayload read(ByteArrayReader reader) throws EOFException {
        value = reader.readString();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeString(value);
    }
}
