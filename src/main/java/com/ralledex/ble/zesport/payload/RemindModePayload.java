/*
 * Carries one reminder mode as a single unsigned byte in both directions. read maps the byte
 * through ERemindMode.fromValue, and write emits mode.getValue(), so a value written and read back
 * gives the same constant.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class RemindModePayload implements IPayload<RemindModePayload> {
    /** 提醒模式. */
    public ERemindMode mode;

    public RemindModePayload() {
    }

    public RemindModePayload(ERemindMode mode) {
        this.mode = mode;
    }

    @Override
    public RemindModePayload read(ByteArrayReader reader) throws EOFException {
        //模式
        mode = ERemindMode.fromValue(reader.readUint8());

        return this;
    }

    /**
     * mode must be set before writing, because getValue is called on it and a null mode throws
     * here.
     */
    @Override
    public void write(ByteArrayWriter writer) {
        //模式
        writer.writeUint8(mode.getValue());
    }
    @Override
    public String toString() {
        return "[" + RemindModePayload.class.getSimpleName() + " mode=" + mode + "]";
    }
}
