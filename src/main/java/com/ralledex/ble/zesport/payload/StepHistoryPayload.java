/*
 * Decodes one hourly step record: step count, an update time in Unix seconds and a sport time,
 * each an unsigned 32-bit field. The timestamp stays a raw int until toString turns it into a
 * Date.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class StepHistoryPayload  implements IPayload<StepHistoryPayload> {

    public int hourStep;
    public int updateTime;
    public int sportTime;

    @Override
    public StepHistoryPayload read(ByteArrayReader reader) throws EOFException {
        hourStep=reader.readUint32();
        updateTime=reader.readUint32();
        sportTime=reader.readUint32();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        // Widening to long before multiplying avoids int overflow when converting seconds to
        // milliseconds.
        Date date=new Date(((long)updateTime)*1000);
        sb.append("小时步数:"+hourStep).append(System.lineSeparator())
                .append(DateUtils.getUtcString(date)).append(System.lineSeparator())
                .append("运动时长:"+sportTime/60+"分钟");
        return sb.toString();
    }
}
