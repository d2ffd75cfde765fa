/*
 * Decodes a sport record received from the device into the inherited start and end dates plus
 * step, mileage, calorie, climb, cadence, speed and rate figures. read consumes 30 bytes in the
 * order of the layout comment, and toString prints each value as a labelled line; write emits
 * nothing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class CrossRunPayload extends BaseSportPayload  implements IPayload<CrossRunPayload> {

    //    开始时间	4字节 UTC
    //    结束时间	4字节 UTC
    //    总步数	4字节
    //    里程	2字节
    //    卡路里	2字节
    //    爬升高度	2字节
    //    平均步频	2字节
    //    平均速度	4字节
    //    最大速度	4字节
    //    平均心率	1字节
    //    最大心率	1字节

    public int step;
    public int mileage;
    public int calorie;
    public int climbingHeight;
    public int cadence;
    public int verageSpeed;
    public int maxSpeed;
    public int verageRate;
    public int maxRate;

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {

    }

    @Override
    public CrossRunPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        // Both timestamps are read before either Date is built, which keeps the byte order of
        // start first and then end.
        int startMount = byteArrayReader.readUint32();
        int endMount = byteArrayReader.readUint32();
        // Seconds are scaled to milliseconds in long arithmetic, so 60 becomes 60,000 ms without
        // int overflow.
        startDate = new Date(startMount * 1000L);
        endDate = new Date(endMount * 1000L);
        step = byteArrayReader.readUint32();
        mileage = byteArrayReader.readUint16();
        calorie = byteArrayReader.readUint16();
        climbingHeight = byteArrayReader.readUint16();
        cadence = byteArrayReader.readUint16();
        // The two speed fields take four bytes each while the two rate fields after them take one
        // byte each, so any reordering shifts every later field.
        verageSpeed = byteArrayReader.readUint32();
        maxSpeed = byteArrayReader.readUint32();
        verageRate = byteArrayReader.readUint8();
        maxRate = byteArrayReader.readUint8();
        return this;
    }

    @Override
    public String toString() {
        // Dates are shown through DateUtils.getUtcString, and each value follows its label on its
        // own line.
        return "0x0a:" + System.lineSeparator() +
                "开始时间:" + DateUtils.getUtcString(startDate) + System.lineSeparator() +
                "结束时间:" + DateUtils.getUtcString(endDate) + System.lineSeparator() +
                "步数:" + step + System.lineSeparator() +
                "里程:" + mileage + System.lineSeparator() +
                "卡路里:" + calorie + System.lineSeparator() +
                "爬升高度:" + climbingHeight + System.lineSeparator() +
                "步频:" + cadence + System.lineSeparator() +
                "均速:" + verageSpeed + System.lineSeparator() +
                "最大速度:" + maxSpeed + System.lineSeparator() +
                "平均心率:" + verageRate + System.lineSeparator() +
                "最大心率:" + maxRate;
    }
}
