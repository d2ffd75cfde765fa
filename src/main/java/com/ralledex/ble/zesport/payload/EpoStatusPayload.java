/*
 * Decodes a reply holding two booleans, status then epoAvailable, with the same field layout that
 * EpoMtuPayload parses.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class EpoStatusPayload implements IPayload<EpoStatusPayload> {

    public boolean status;
    public boolean epoAvailable;

    @Override
    public EpoStatusPayload read(ByteArrayReader reader) throws EOFException {
        status = reader.readBoolean();
        epoAvailable = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }
}
