/*
 * Parses a one-boolean link confirmation, while write sends a fixed one-byte request.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class LinkConfirmPayload implements IPayload<LinkConfirmPayload> {

    public boolean isConfirm;

    @Override
    public LinkConfirmPayload read(ByteArrayReader reader) throws EOFException {
        isConfirm = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Always writes the constant byte 0x02, whatever isConfirm holds, so the outgoing bytes
        // never depend on the object's state.
        writer.writeUint8(0x02);
    }

    @Override
    public String toString() {
        return isConfirm ? "连接":"未连接";
    }
}
