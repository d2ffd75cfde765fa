/*
 * Encodes a list of reminders into one message: a one-byte count, then for each reminder its
 * start, end and reminder dates as BCD fields, then its title and content as length-prefixed
 * strings. The end date may be null, but the start and reminder dates, the title and the content
 * are used without checks.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.Reminder;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;

public class CalendarPayload implements IPayload<CalendarPayload>{

    private List<Reminder> reminders;

    public CalendarPayload(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // The count takes one byte, so it can express 0 to 255 reminders; an empty list writes
        // only this byte.
        ByteArrayWriter writer = byteArrayWriter.writeUint8(reminders.size());
        for (Reminder reminder : reminders){
            String title =reminder.getTitle();
            String content =  reminder.getContent();
            // Lengths are taken as UTF-16LE byte counts before writing, so a title of 3 basic
            // characters gives 6; title and content must be non-null.
            byte[] titleBytes = title.getBytes(Charset.forName("UTF-16LE"));
            byte[] contentBytes = content.getBytes(Charset.forName("UTF-16LE"));

            // Calendar.MONTH is zero-based, so each month field adds 1 before encoding; January,
            // value 0, is sent as 0x01.
            Calendar startDate = reminder.getStartDate();
            Calendar endeDate = reminder.getEndeDate();
            Calendar reminderDate = reminder.getReminderDate();

            // Each date is BCD: year in two bytes, then month, day of month, hour and
            // minute in one byte each. For example, minute 45 becomes 0x45.
            writer.writeBcd16(startDate.get(Calendar.YEAR))
                    .writeBcd8(startDate.get(Calendar.MONTH) + 1)
                    .writeBcd8(startDate.get(Calendar.DATE))
                    .writeBcd8(startDate.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(startDate.get(Calendar.MINUTE));

            // the end date is optional; zeros are sent when it is missing
            writer.writeBcd16(endeDate != null ? endeDate.get(Calendar.YEAR) : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.MONTH) + 1 : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.DATE) : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.HOUR_OF_DAY) : 0)
                    .writeBcd8(endeDate != null ? endeDate.get(Calendar.MINUTE) : 0);

            // Unlike the end date, the reminder date has no null check, so each reminder must
            // supply it.
            writer.writeBcd16(reminderDate.get(Calendar.YEAR))
                    .writeBcd8(reminderDate.get(Calendar.MONTH) + 1)
                    .writeBcd8(reminderDate.get(Calendar.DATE))
                    .writeBcd8(reminderDate.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(reminderDate.get(Calendar.MINUTE));

            // Each string here gets a two-byte length prefix, so titles and contents of up to
            // 65535 bytes fit.
            writer.writeUint16(titleBytes.length)
                    .writeString(title)
                    .writeUint16(contentBytes.length)
                    .writeString(content);
        }



    }

    @Override
    public CalendarPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
