/*
 * Decodes an outdoor run record into the inherited start and end times plus steps, mileage,
 * calories, cadence, pace and heart rates. read consumes 26 bytes in a fixed order and returns the
 * same instance, and write emits nothing. toString prints each field under a 0x05 heading.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

/*
* 户外跑步数据结构
*
* */
public class OutdoorRunPayload extends BaseSportPayload implements IPayload<OutdoorRunPayload> {
    public int steps;    //步数
    public int mileage; //里程
    public int calorie; //卡路里
    public int cadence;//步频
    public int verageSpeed; //平均配速
    public int verageRate;    //平均心率
    public int maxRate;   //最大心率

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public OutdoorRunPayload read(ByteArrayReader reader) throws EOFException {
        // Times are Unix seconds. The 1000L factor widens to long before scaling to milliseconds,
        // so values above about 2,147,483 seconds do not overflow int.
        startDate = new Date(reader.readUint32() * 1000L);
        endDate = new Date(reader.readUint32() * 1000L);
        steps = reader.readUint32();
        // Here mileage is four bytes wide, unlike the two-byte field in MountaineeringPayload, so
        // the two records differ in layout from this point on. Every later field depends on these
        // widths.
        mileage = reader.readUint32();
        calorie=reader.readUint16();
        cadence=reader.readUint16();
        verageSpeed=reader.readUint32();
        verageRate=reader.readUint8();
        maxRate   =reader.readUint8();
        return this;

    }

    @Override
    public String toString() {
        return "0x05:" + System.lineSeparator() +
                "开始时间:" + DateUtils.getUtcString(startDate) + System.lineSeparator() +
                "结束时间:" + DateUtils.getUtcString(endDate) + System.lineSeparator()+
                "步数:"+ steps+ System.lineSeparator()+
                "里程:"+mileage+ System.lineSeparator()+
                "卡路里:"+ calorie+ System.lineSeparator()+
                "步频:"+ cadence+ System.lineSeparator()+
                "平均配速:"+ verageSpeed+ System.lineSeparator()+
                "平均心率:"+verageRate+ System.lineSeparator()+
                "最大心率:"+maxRate+ System.lineSeparator();
    }
}
