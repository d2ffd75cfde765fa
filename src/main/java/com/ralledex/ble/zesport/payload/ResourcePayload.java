/*
 * Reads one unsigned byte as a ResourceAction status and returns the same instance; write adds no
 * bytes. A byte that matches no constant becomes RESOUCE_SUCCESS through ResourceAction.fromValue.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class ResourcePayload implements IPayload<ResourcePayload> {

    public ResourceAction action;

    @Override
    public ResourcePayload read(ByteArrayReader reader) throws EOFException {
        action = ResourceAction.fromValue(reader.readUint8());

        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
    }
}
