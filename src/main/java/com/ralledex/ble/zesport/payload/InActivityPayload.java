/*
 * Holds the inactivity reminder: a flag, a duration, a start and end time of day and a repeat
 * byte. Times are kept as minutes since midnight and are split into hour and minute bytes on the
 * wire.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class InActivityPayload implements IPayload<InActivityPayload> {

    public boolean isEnabled;
    public int duration;
    /**
     * Minutes since midnight, so 8:30 is stored as 510; endMins uses the same form.
     */
    public int startMins;
    public int endMins;
    public int repeat;


    public InActivityPayload() {

    }

    public InActivityPayload(boolean isEnabled, int duration, int startMins, int endMins, int repeat) {
        this.isEnabled = isEnabled;
        this.duration = duration;
        this.startMins = startMins;
        this.endMins = endMins;
        this.repeat = repeat;
    }

    @Override
    public InActivityPayload read(ByteArrayReader reader) throws EOFException {
        isEnabled = reader.readBoolean();
        duration = reader.readUint8();
        // The hour byte is read before the minute byte; if readBcd8 yields 8 and then 30, the
        // result is 8 * 60 + 30 = 510.
        startMins = reader.readBcd8() * 60 + reader.readBcd8();
        endMins = reader.readBcd8() * 60 + reader.readBcd8();
        // The repeat byte is kept as read; toString passes it to WeekRepeatMode.repeatToString.
        repeat = reader.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Reverses the read conversion: 510 gives hour 510 / 60 = 8 and minute 510 % 60 = 30, each
        // written with writeBcd8.
        int hr1 = startMins / 60;
        int min1 = startMins % 60;
        int hr2 = endMins / 60;
        int min2 = endMins % 60;
        writer
                .writeBoolean(isEnabled)
                .writeUint8(duration)
                .writeBcd8(hr1).writeBcd8(min1)
                .writeBcd8(hr2).writeBcd8(min2)
                .writeUint8(repeat);
    }

    @Override
    public String toString() {
        // Minutes are not zero-padded, so 485 prints as 8:5.
        int hr1 = startMins / 60;
        int min1 = startMins % 60;
        int hr2 = endMins / 60;
        int min2 = endMins % 60;
        return "状态:" + isEnabled + System.lineSeparator() +
                " 时长:" + duration + System.lineSeparator() +
                " 开始时间: " + hr1 + ":" + min1 + System.lineSeparator() +
                " 结束时间: " + hr2 + ":" + min2 + System.lineSeparator() +
                " 重复:" + WeekRepeatMode.repeatToString(repeat);
    }
}
