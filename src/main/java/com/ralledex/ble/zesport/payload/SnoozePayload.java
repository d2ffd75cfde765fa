/*
 * Holds a snooze length in minutes, carried as one unsigned 16-bit value in both directions. read
 * and write are symmetric, so the wire range is 0 to 65535 minutes.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class SnoozePayload implements IPayload<SnoozePayload> {
    /** 贪睡时长. */
    public int minute;

    public SnoozePayload() {
    }

    public SnoozePayload(int minute) {
        this.minute = minute;
    }

    @Override
    public SnoozePayload read(ByteArrayReader reader) throws EOFException {
        //分钟
        minute = reader.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeUint16(minute);
    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        // Formats the minute count after a fixed label with no conversion.
        sb.append("SNOOZE:"+minute+"分钟");
        return sb.toString();
    }
}
