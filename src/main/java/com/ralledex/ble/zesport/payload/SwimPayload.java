package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

/**
 * Decodes a swim workout summary. It fills BaseSportPayload's startDate and endDate from two
 * Unix-second timestamps. It then reads arm swings, trips, calories, swim length and two
 * heart-rate bytes. Widths differ: arm swings and calories are 16-bit, while trips, swim length
 * and both rates are single bytes. toString prints every field as a labelled line under a fixed
 * header.
 */
public class SwimPayload extends BaseSportPayload implements IPayload<SwimPayload> {
    /** 摆臂数. */
    public int swingArm;
    /** 趟数. */
    public int trip;
    /** 卡路里. */
    public int calorie;
    /** 游泳长度. */
    public int swimLength;
    /** 平均心率. */
    public int verageRate;
    /** 最大心率. */
    public int maxRate;

    @Override
    public SwimPayload read(ByteArrayReader reader) throws EOFException {
        int startTime=reader.readUint32();
        int endTime=reader.readUint32();
        // Seconds are widened to long before scaling to milliseconds, so the product cannot
        // overflow int.
        startDate=new Date(((long)startTime)*1000);
        endDate=new Date(((long)endTime)*1000);
        // These mixed widths must follow the wire order exactly; reading trip as 16 bits, for
        // example, would shift calorie and every later field by one byte.
        swingArm=reader.readUint16();
        trip=reader.readUint8();
        calorie=reader.readUint16();
        swimLength=reader.readUint8();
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
        sb.append("0x06:").append(System.lineSeparator())
                .append("开始时间:" + DateUtils.getUtcString(startDate)).append(System.lineSeparator())
                .append("结束时间:" + DateUtils.getUtcString(endDate)).append(System.lineSeparator())
                .append("摆臂数:" + swingArm).append(System.lineSeparator())
                .append("趟数:" + trip).append(System.lineSeparator())
                .append("卡路里:" + calorie).append(System.lineSeparator())
                .append("游泳长度:" + swimLength).append(System.lineSeparator())
                .append("平均心率:" + verageRate).append(System.lineSeparator())
                .append("最大心率:" + maxRate).append(System.lineSeparator());
        return sb.toString();
    }
}
