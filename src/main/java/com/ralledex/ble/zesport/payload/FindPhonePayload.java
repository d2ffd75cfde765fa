/*
 * Holds one on/off flag for the find-phone command; read fills it from a single boolean, and
 * toString shows the state.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class FindPhonePayload implements IPayload<FindPhonePayload> {

    public boolean isOpen;

    /**
     * The no-argument form leaves isOpen false until read fills it from the incoming bytes.
     */
    public FindPhonePayload() {

    }

    public FindPhonePayload(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public FindPhonePayload read(ByteArrayReader reader) throws EOFException {
        isOpen = reader.readBoolean();
        return this;
    }

    @Override
    public String toString() {
        return "指令:" + (isOpen?"开":"关");
    }
}
