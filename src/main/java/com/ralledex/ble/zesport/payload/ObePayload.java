/*
 * Carries a single isUnlock flag as one boolean field. write emits it and read fills it back into
 * the same instance, so both directions share this one-field layout.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class ObePayload implements IPayload<ObePayload> {
    public boolean isUnlock;

    public ObePayload() {
    }

    public ObePayload(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeBoolean(isUnlock);
    }

    @Override
    public ObePayload read(ByteArrayReader reader) throws EOFException {
        isUnlock = reader.readBoolean();
        return this;
    }
}
