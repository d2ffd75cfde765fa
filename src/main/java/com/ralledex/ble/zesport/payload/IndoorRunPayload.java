/*
 * Parses an indoor run summary: start and end timestamps in seconds, then steps, mileage,
 * calories, cadence and two heart-rate bytes, in a fixed order. startDate and endDate come from
 * BaseSportPayload.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

/**
 * startDate and endDate are not declared here; read assigns the inherited fields.
 */
public class IndoorRunPayload extends  BaseSportPayload implements IPayload<IndoorRunPayload> {

    public int steps;           // 步数
    public int mileage;         // 里程
    public int calorie;         // 卡路里
    public int cadence;         // 步频
    public int verageRate;      // 平均心率
    public int maxRate;         // 最大心率

    @Override
    public IndoorRunPayload read(ByteArrayReader reader) throws EOFException {
        // Both timestamps come first on the wire and are read before any Date is built, so the
        // byte order stays start then end.
        int startTS = reader.readUint32();
        int endTS = reader.readUint32();
        // The L suffix forces long multiplication; an int product of a seconds value near 1.7
        // billion would overflow.
        startDate = new Date(startTS * 1000L);
        endDate = new Date(endTS * 1000L);
        // The remaining widths, in order, are 32-bit steps and mileage, 16-bit calorie and
        // cadence, and 8-bit rates; reordering any read shifts every later field.
        steps = reader.readUint32();
        mileage = reader.readUint32();
        calorie = reader.readUint16();
        cadence = reader.readUint16();
        verageRate = reader.readUint8();
        maxRate = reader.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        // The 0x04 prefix mirrors the 0x01 prefix used by GpsPayload's text form.
        return  "0x04:" + System.lineSeparator() +
                "开始时间:" + DateUtils.getUtcString(startDate) + System.lineSeparator() +
                "结束时间:" + DateUtils.getUtcString(endDate) + System.lineSeparator() +
                "步数:" + steps + System.lineSeparator() +
                "里程:" + mileage + System.lineSeparator() +
                "卡路里:" + calorie + System.lineSeparator() +
                "步频:" + cadence + System.lineSeparator() +
                "平均心率:" + verageRate + System.lineSeparator() +
                "最大心率:" + maxRate + System.lineSeparator();
    }
}
