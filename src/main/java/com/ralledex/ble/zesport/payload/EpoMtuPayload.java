/*
 * Parses a two-byte status reply into the status and epoAvailable flags, read in that fixed order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class EpoMtuPayload implements IPayload<EpoMtuPayload> {

    public boolean status;
    public boolean epoAvailable;

    @Override
    public EpoMtuPayload read(ByteArrayReader reader) throws EOFException {
        status = reader.readBoolean();
        epoAvailable = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }
}
