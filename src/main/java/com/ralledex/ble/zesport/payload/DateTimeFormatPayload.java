/*
 * Reads and writes the watch date format and the 12- or 24-hour clock choice as two bytes: the
 * format code, then a boolean.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class DateTimeFormatPayload implements IPayload<DateTimeFormatPayload> {



    public EWatchDateFormat dateFormat;
    public boolean is12hours;

    public DateTimeFormatPayload() {
    }

    public DateTimeFormatPayload(EWatchDateFormat dateFormat, boolean is12hours) {
        this.dateFormat = dateFormat;
        this.is12hours = is12hours;
    }

    @Override
    public DateTimeFormatPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        // The read order matches the write order, and the format code is mapped through
        // EWatchDateFormat.fromValue.
        dateFormat = EWatchDateFormat.fromValue(byteArrayReader.readUint8());
        is12hours = byteArrayReader.readBoolean();

        return this;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // dateFormat must be non-null here because its getValue is called.
        byteArrayWriter.writeUint8(dateFormat.getValue())
                .writeBoolean(is12hours);
    }

    @Override
    public String toString() {
        // Shows the format constant by its name and the clock choice as a 12- or 24-hour label.
        return "日期格式：" + dateFormat + " 时间格式=" + (is12hours ? "12小时" : "24小时");
    }
}
