/*
 * A value type that decodes from a reader and encodes into a writer.
 */
package com.ralledex.ble.gatt;

import java.io.EOFException;

public interface IPayload<T> {

    T read(ByteArrayReader reader) throws EOFException;

    void write(ByteArrayWriter writer);

}
