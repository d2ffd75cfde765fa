/*
 * Parses one GPS fix: a 32-bit seconds timestamp, longitude and latitude as floats, and speed and
 * height as 16-bit values, in that order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class GpsPayload implements IPayload<GpsPayload> {

    public Date date;       // 日期时间
    public float longitude; // 经度
    public float latitude;  // 纬度
    public int speed;       // 速度
    public int height;      // 高度

    @Override
    public GpsPayload read(ByteArrayReader reader) throws EOFException {
        // The device sends seconds, while Date expects milliseconds.
        int ts = reader.readUint32();
        // Multiplying by 1000L promotes to long; in int arithmetic, 1,700,000,000 * 1000 would
        // overflow before reaching the Date constructor.
        date = new Date(ts * 1000L);
        // Longitude is read before latitude, which is the reverse of the usual lat/long order.
        longitude = reader.readFloat();
        latitude = reader.readFloat();
        speed = reader.readUint16();
        height = reader.readUint16();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    /**
     * The time is formatted through DateUtils.getUtcString, and each field goes on its own line.
     */
    @Override
    public String toString() {
        return  "0x01:" + System.lineSeparator() +
                "时间:" + DateUtils.getUtcString(date) + System.lineSeparator() +
                "速度:" + speed + "km/h" + System.lineSeparator() +
                "经度:" + longitude + System.lineSeparator() +
                "纬度:" + latitude + System.lineSeparator() +
                "高度:" + height + System.lineSeparator();

    }
}
