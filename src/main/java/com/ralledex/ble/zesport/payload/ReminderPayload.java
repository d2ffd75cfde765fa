/*
 * Encodes and decodes one reminder record: id, action, a BCD date, a BCD hour and minute folded
 * into minutes of the day, repeat, sleep duration, mode and type. read treats an id byte of 255 as
 * an end marker, sets isEnd and reads nothing more; any other id makes it read every remaining
 * field. write always emits the full field list in the same order as read and never writes isEnd.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Calendar;
import java.util.Date;

public class ReminderPayload implements IPayload<ReminderPayload> {
    /** 提醒ID. */
    public int id;
    /** 提醒动作. */
    public ERemindAction action;
    /** 提醒日期. */
    public Date date;
    /** 提醒时间(分钟). */
    public int time;
    /** 提醒重复. */
    public int repeat;
    /** 睡眠时长(分钟). */
    public int sleepDuration;
    /** 提醒模式. */
    public ERemindMode mode;
    /** 提醒类型. */
    public ERemindType type;

    /**
     * Set only by read: true when the id byte was 255, in which case the other fields keep
     * whatever values they held before.
     */
    public boolean isEnd;

    public ReminderPayload() {
    }

    public ReminderPayload(int id, ERemindAction action, Date date, int time, int repeat, int sleepDuration, ERemindMode mode, ERemindType type) {
        this.id = id;
        this.action = action;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.sleepDuration = sleepDuration;
        this.mode = mode;
        this.type = type;
    }

    @Override
    public ReminderPayload read(ByteArrayReader reader) throws EOFException {
        //id
        id = reader.readUint8();
        if(id==255){
            isEnd=true;
        }else {
            isEnd=false;
            //动作
            action = ERemindAction.fromValue(reader.readUint8());
            //日期
            int year = reader.readBcd16();
            int month = reader.readBcd8();
            int day = reader.readBcd8();
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so BCD month 3 becomes 2; only year, month and day
            // are set, so date keeps the current clock time of day from getInstance.
            calendar.set(year, month - 1, day);
            date = calendar.getTime();
            //时间偏移
            time = reader.readBcd8() * 60 + reader.readBcd8();
            //重复
            repeat = reader.readUint8();
            //睡眠时长
            sleepDuration = reader.readUint8();
            //模式
            mode = ERemindMode.fromValue(reader.readUint8());
            //类型
            type = ERemindType.fromValue(reader.readUint8());
        }
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Splits minutes of the day back into hour and minute, so 450 becomes 7 and 30.
        int hour = time / 60;
        int minute = time % 60;
        // With a null date, zeros are written for year, month and day.
        int year = 0, month = 0, day = 0;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // Adds 1 to undo Calendar's zero-based month, mirroring the subtraction in read.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
        }

        // action, mode and type must be non-null, since getValue is called on each; the order
        // matches read byte for byte.
        writer.writeUint8(id)
                .writeUint8(action.getValue())
                .writeBcd16(year)
                .writeBcd8(month)
                .writeBcd8(day)
                .writeBcd8(hour)
                .writeBcd8(minute)
                .writeUint8(repeat)
                .writeUint8(sleepDuration)
                .writeUint8(mode.getValue())
                .writeUint8(type.getValue());
    }
}
