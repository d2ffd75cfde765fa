/*
 * Decodes a riding workout summary. It fills BaseSportPayload's startDate and endDate from two
 * Unix-second timestamps. It then reads mileage, calorie, climb height, a float average speed,
 * maximum speed and two one-byte heart rates. write adds no bytes, and toString renders the fields
 * as labelled lines under a fixed header.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class RidingPayload extends BaseSportPayload implements IPayload<RidingPayload> {
    /** 里程. */
    public int mileage;
    /** 耗热量. */
    public int calorie;
    /** 爬升. */
    public int height;
    /** 平均速度. */
    public float avgSpeed;
    /** 最大速度. */
    public int maxSpeed;
    /** 平均心率. */
    public int verageRate;
    /** 最大心率. */
    public int maxRate;

    @Override
    public RidingPayload read(ByteArrayReader reader) throws EOFException {
        // Timestamps are seconds; widening to long before multiplying by 1000 is needed because
        // any value above 2,147,483 seconds would overflow an int once turned into milliseconds.
        int startTime=reader.readUint32();
        int endTime=reader.readUint32();
        startDate=new Date(((long)startTime)*1000);
        endDate=new Date(((long)endTime)*1000);
        mileage=reader.readUint32();
        // Widths vary: calorie and height are 16-bit, so each of these reads must keep its width
        // for later fields to line up.
        calorie=reader.readUint16();
        height=reader.readUint16();
        // Average speed is the only floating-point field, read between the 16-bit height and the
        // 32-bit maximum speed.
        avgSpeed=reader.readFloat();
        maxSpeed=reader.readUint32();
        verageRate=reader.readUint8();
        maxRate=reader.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        // Each value is followed by a line separator, including the last one, and the dates go
        // through DateUtils.getUtcString.
        sb.append("0x08:").append(System.lineSeparator())
                .append("开始时间:" + DateUtils.getUtcString(startDate)).append(System.lineSeparator())
                .append("结束时间:" + DateUtils.getUtcString(endDate)).append(System.lineSeparator())
                .append("里程:" + mileage).append(System.lineSeparator())
                .append("卡路里:" + calorie).append(System.lineSeparator())
                .append("均速:" + avgSpeed).append(System.lineSeparator())
                .append("最大速度:" + maxSpeed).append(System.lineSeparator())
                .append("平均心率:" + verageRate).append(System.lineSeparator())
                .append("最大心率:" + maxRate).append(System.lineSeparator());
        return sb.toString();
    }
}
