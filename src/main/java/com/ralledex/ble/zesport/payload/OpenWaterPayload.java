/*
 * Decodes an open-water swim record: the start and end times inherited from BaseSportPayload, then
 * arm swing count, calories, distance and two heart-rate bytes. read consumes a fixed 16-byte
 * layout and returns the same instance, and write emits nothing. toString labels each field under
 * a 0x07 heading.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

/*
* 公开水域payload
*
* */
public class OpenWaterPayload extends BaseSportPayload implements IPayload<OpenWaterPayload> {
    public int swingArm;    //摆臂数
    public int calorie; //卡路里
    public int distance;//距离
    public int verageRate;    //平均心率
    public int maxRate;   //最大心率

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public OpenWaterPayload read(ByteArrayReader reader) throws EOFException {
        // Unix seconds are scaled by 1000L in long arithmetic to get Date's milliseconds, so
        // 1,700,000,000 seconds becomes 1,700,000,000,000.
        startDate = new Date(reader.readUint32() * 1000L);
        endDate = new Date(reader.readUint32() * 1000L);
        // Swing count, calories and distance are two-byte unsigned values, capped at 65,535.
        swingArm = reader.readUint16();
        calorie=reader.readUint16();
        distance=reader.readUint16();
        verageRate=reader.readUint8();
        maxRate   =reader.readUint8();
        return this;
    }

    @Override
    public String toString() {
        return "0x07:" + System.lineSeparator() +
                "开始时间:" + DateUtils.getUtcString(startDate) + System.lineSeparator() +
                "结束时间:" + DateUtils.getUtcString(endDate) + System.lineSeparator()+
                "摆臂数:"+swingArm+ System.lineSeparator()+
                "卡路里:"+calorie+ System.lineSeparator()+
                "距离:"+distance+ System.lineSeparator()+
                "平均心率:"+verageRate+ System.lineSeparator()+
                "最大心率:"+maxRate+ System.lineSeparator();
    }
}
