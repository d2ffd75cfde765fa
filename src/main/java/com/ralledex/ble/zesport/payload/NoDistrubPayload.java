/*
 * Holds a do-not-disturb window as minutes since midnight and converts it to and from a five-field
 * wire form: an enabled flag, then start hour, start minute, end hour and end minute in BCD. write
 * splits the minutes into hours and minutes, read rebuilds them, and toString prints the same
 * split.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class NoDistrubPayload implements IPayload<NoDistrubPayload> {
    public boolean isEnabled;

    public int startMins;
    public int endMins;
    public NoDistrubPayload() {
    }

    public NoDistrubPayload(boolean isEnabled, int startMins, int endMins) {
        this.isEnabled = isEnabled;
        this.startMins = startMins;
        this.endMins = endMins;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Dividing by 60 turns 1350 minutes into hour 22 and minute 30, and each part is then
        // written as one BCD byte.
        int start_h = startMins / 60;
        int start_m = startMins % 60;
        int end_h = endMins / 60;
        int end_m = endMins % 60;
        writer.writeBoolean(isEnabled).writeBcd8(start_h).writeBcd8(start_m).writeBcd8(end_h).writeBcd8(end_m);
    }

    @Override
    public NoDistrubPayload read(ByteArrayReader reader) throws EOFException {
        isEnabled = reader.readBoolean();
        int start_h = reader.readBcd8();
        int start_m = reader.readBcd8();
        // This inverts write: hour 7 and minute 15 give 435 minutes.
        startMins = start_h*60 + start_m;
        int end_h = reader.readBcd8();
        int end_m = reader.readBcd8();
        endMins = end_h*60 + end_m;
        return this;
    }

    @Override
    public String toString() {
        int start_h = startMins / 60;
        int start_m = startMins % 60;
        int end_h = endMins / 60;
        int end_m = endMins % 60;
        // Minutes print without zero padding, so 435 shows as 7:15 and 480 as 8:0.
        return " 开启状态:" + ((isEnabled)?"开启":"关闭") + System.lineSeparator()
                + " 开始时间: " + start_h + ":" + start_m + System.lineSeparator()
                + " 结束时间: " + end_h + ":" + end_m;
    }
}
