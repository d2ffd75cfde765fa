/*
 * Decodes one heart-rate sample taken during exercise: a Unix-second timestamp followed by one
 * unsigned byte of rate. write adds no bytes, and toString prints both values under a fixed header
 * using DateUtils.getUtcString.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class SportHeartRatePayload implements IPayload<SportHeartRatePayload> {

    public Date date;
    public int rate;

    @Override
    public SportHeartRatePayload read(ByteArrayReader reader) throws EOFException {
        int timeStamp=reader.readUint32();
        // Seconds are widened to long before scaling to milliseconds, so the product cannot
        // overflow int.
        date=new Date(((long)timeStamp)*1000);
        rate=reader.readUint8();

        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("0x02:").append(System.lineSeparator())
                .append("时间:" + DateUtils.getUtcString(date)).append(System.lineSeparator())
                .append("心率:" + rate).append(System.lineSeparator());
        return sb.toString();
    }
}
