/*
 * Carries one on/off flag for a command, serialised as a single boolean.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class LossPayload implements IPayload<LossPayload> {

    public boolean isOpen;

    /**
     * The only constructor needs the flag, so an instance is always built with an explicit state.
     */
    public LossPayload(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Emits exactly one boolean and no other bytes.
        writer.writeBoolean(isOpen);
    }

    @Override
    public LossPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
