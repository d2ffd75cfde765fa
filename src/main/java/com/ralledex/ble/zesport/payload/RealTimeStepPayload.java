/*
 * Decodes a real-time activity snapshot into four counters and formats them as labelled lines.
 * read fills step, distance and calorie from three unsigned 32-bit fields and then duration from
 * an unsigned 16-bit field, in that wire order, and returns the same instance. write adds no
 * bytes, so this type is only decoded, and toString shows whatever the last read left.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class RealTimeStepPayload implements IPayload<RealTimeStepPayload> {
    private int step,distance,calorie,duration;

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public RealTimeStepPayload read(ByteArrayReader reader) throws EOFException {
        // Field order here is the wire order; swapping any two reads would misassign every value
        // after them.
        step=reader.readUint32();
        distance=reader.readUint32();
        calorie=reader.readUint32();
        duration=reader.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        // Values are printed exactly as read, with no scaling; the units in the labels are fixed
        // text.
        sb.append("步数:"+step+"步").append(System.lineSeparator())
                .append("距离:"+distance+"公里").append(System.lineSeparator())
                .append("卡路里:"+calorie+"千卡").append(System.lineSeparator())
                .append("运动时间:"+duration+"分钟");
        return sb.toString();
    }
}
