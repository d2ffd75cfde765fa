/*
 * Decodes a mountaineering workout record from the device into the start and end times inherited
 * from BaseSportPayload, plus counters for steps, distance, calories, climb, cadence, speeds and
 * heart rates. read consumes a fixed 30-byte layout in a set order and returns the same instance,
 * and write emits nothing. toString lists every field with a label under a 0x09 heading.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class MountaineeringPayload extends BaseSportPayload implements IPayload<MountaineeringPayload> {

    public int step; //步数
    public int mileage; //里程
    public int calorie; //卡路里
    public int climbingHeight;//爬升高度
    public int cadence; //步频
    public int verageSpeed; //均速
    public int maxSpeed; //最大速度
    public int verageRate; //平均心率
    public int maxRate; //最大心率

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public MountaineeringPayload read(ByteArrayReader reader) throws EOFException {
        // Times arrive as Unix seconds, and multiplying by 1000L in long arithmetic gives the
        // milliseconds Date needs. For example, 1,600,000,000 becomes 1,600,000,000,000 without
        // int overflow.
        startDate = new Date(reader.readUint32() * 1000L);
        endDate = new Date(reader.readUint32() * 1000L);
        // Field order and widths must match the device record exactly: steps take four bytes, and
        // mileage, calorie, climb and cadence take two each. Changing any width shifts every later
        // field.
        step = reader.readUint32();
        mileage = reader.readUint16();
        calorie=reader.readUint16();
        climbingHeight=reader.readUint16();
        cadence=reader.readUint16();
        verageSpeed=reader.readUint32();
        maxSpeed=reader.readUint32();
        // Both heart-rate values are single unsigned bytes, so they range from 0 to 255.
        verageRate=reader.readUint8();
        maxRate   =reader.readUint8();
        return this;
    }

    @Override
    public String toString() {
        return "0x09:" + System.lineSeparator() +
                "开始时间:" + DateUtils.getUtcString(startDate) + System.lineSeparator() +
                "结束时间:" + DateUtils.getUtcString(endDate) + System.lineSeparator()+
                "步数:"+step+ System.lineSeparator()+
                "里程:"+mileage+ System.lineSeparator()+
                "卡路里:"+calorie+ System.lineSeparator()+
                "爬升高度:"+climbingHeight+ System.lineSeparator()+
                "步频:"+cadence+ System.lineSeparator()+
                "均速:"+verageSpeed+ System.lineSeparator()+
                "最大速度:"+maxSpeed+ System.lineSeparator()+
                "最大心率:"+maxRate+ System.lineSeparator()+
                "平均心率:"+verageRate+ System.lineSeparator();
    }
}
