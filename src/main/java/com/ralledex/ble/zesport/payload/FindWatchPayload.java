/*
 * Carries a single on/off flag for the find-watch command, which write serialises as one boolean.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class FindWatchPayload implements IPayload<FindWatchPayload> {
    public boolean isOpen;

    public FindWatchPayload() {

    }

    /**
     * The flag given here is the only data write emits, so it must be set before the payload is
     * serialised.
     */
    public FindWatchPayload(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeBoolean(isOpen);
    }

    @Override
    public FindWatchPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
