/*
 * Holds a backlight setting of level and duration, sent and received as three bytes: one for
 * level, then two for duration.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class BacklightPayload implements IPayload<BacklightPayload>{

    public int level;
    public int duration;

    public BacklightPayload() {
    }

    public BacklightPayload(int level, int duration) {
        this.level = level;
        this.duration = duration;
    }

    @Override
    public BacklightPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        // Fields are read in the same order that write emits them, so changing one side alone
        // breaks the round trip.
        level = byteArrayReader.readUint8();
        duration = byteArrayReader.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // As unsigned values, the one-byte level covers 0 to 255 and the two-byte duration covers
        // 0 to 65535.
        byteArrayWriter.writeUint8(level)
                .writeUint16(duration);
    }

    @Override
    public String toString() {
        return "等级:" + level + System.lineSeparator() +
                "时长:" + duration;
    }
}
