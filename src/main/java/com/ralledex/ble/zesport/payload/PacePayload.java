/*
 * Decodes a pace sample from the device: a four-byte pace value, then a four-byte Unix-seconds
 * timestamp converted to a Date. toString prints both under a 0x03 heading, and write emits
 * nothing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

/*
* 配速协议
*
* */
public class PacePayload implements IPayload<PacePayload> {

    public int pace;
    public Date date;

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public PacePayload read(ByteArrayReader reader) throws EOFException {
        pace =reader.readUint32();
        // Pace comes before the time on the wire, so swapping these reads would give both fields
        // the wrong values.
        date=new Date(reader.readUint32() * 1000L);
        return this;
    }

    @Override
    public String toString() {
        return "0x03:" + System.lineSeparator() +
                "配速:" + pace + System.lineSeparator() +
                "时间:" + DateUtils.getUtcString(date)+ System.lineSeparator() ;
    }
}
