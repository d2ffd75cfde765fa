/*
 * Holds the periodic heart-rate measurement setting, an enable flag and an interval, encoded as
 * one boolean and one 16-bit value in both directions.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class HeartRatePayload implements IPayload<HeartRatePayload> {

    public boolean isEnabled;
    public int duration;

    public HeartRatePayload() {

    }

    public HeartRatePayload(boolean isEnabled, int duration) {
        this.isEnabled = isEnabled;
        this.duration = duration;
    }

    @Override
    public HeartRatePayload read(ByteArrayReader reader) throws EOFException {
        isEnabled = reader.readBoolean();
        // The interval is unsigned 16-bit, giving a range of 0 to 65535; toString labels it in
        // minutes.
        duration = reader.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // The field order mirrors read, which lets a decoded setting be echoed back to the device.
        writer
                .writeBoolean(isEnabled)
                .writeUint16(duration);
    }

    @Override
    public String toString() {
        return " 开关:" + (isEnabled ? "开" : "关") + System.lineSeparator() +
                " 间隔:"+ duration + "分钟";
    }
}
