/*
 * Reads one boolean from the device into isEntering and returns the same instance. write emits
 * nothing, and with no toString defined, printing shows the default object text.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class MusicPayload implements IPayload<MusicPayload> {


    public boolean isEntering;

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public MusicPayload read(ByteArrayReader reader) throws EOFException {
        isEntering = reader.readBoolean();
        return this;
    }
}
