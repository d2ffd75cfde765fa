/*
 * Builds one forecast entry to send to the device. The constructor fills every field, and write
 * serialises them in a fixed order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

public class WeatherPayload implements IPayload<WeatherPayload> {

    public int index;//索引
    public Date date;
    public int currentTemp;//当前温度°C或°F
    public int maxTemp;//最高温度°C或°F
    public int minTemp;//最低温度°C或°F
    public boolean isFUnit;//温度单位 0：公制 1：英制
    public int type;//天气类型


    public WeatherPayload() {
    }

    public WeatherPayload(int index, Date date, int currentTemp, int maxTemp, int minTemp, boolean isFUnit, int type) {
        this.index = index;
        this.date = date;
        this.currentTemp = currentTemp;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.isFUnit = isFUnit;
        this.type = type;
    }


    @Override
    public void write(ByteArrayWriter writer) {
        // date must be non-null. It is sent as whole seconds, so 1500 ms becomes 1 and the
        // remainder is dropped. The temperatures follow as signed 16-bit values, so below-zero
        // readings such as -5 survive.
        writer.writeUint8(index).writeUint32((int) (date.getTime() / 1000))
                .writeSint16(currentTemp)
                .writeSint16(maxTemp)
                .writeSint16(minTemp)
                .writeBoolean(isFUnit)
                .writeUint8(type);
    }

    @Override
    public WeatherPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
