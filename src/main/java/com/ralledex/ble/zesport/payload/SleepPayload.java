/*
 * Carries one sleep-monitoring on/off flag, read and written through the reader's and writer's
 * boolean helpers, and shown by toString as an on or off label.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class SleepPayload implements IPayload<SleepPayload> {
    //1使能，0关闭
    public boolean isEnabled;


    public SleepPayload() {
    }

    public SleepPayload(boolean enable) {
        this.isEnabled = enable;
    }

    @Override
    public SleepPayload read(ByteArrayReader reader) throws EOFException {
        //使能
        isEnabled = reader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Sends the flag as it stands, whether it came from the constructor or an earlier read.
        writer.writeBoolean(isEnabled);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(" 睡眠开关:").append(isEnabled?"开启":"关闭");
        return stringBuilder.toString();
    }
}
