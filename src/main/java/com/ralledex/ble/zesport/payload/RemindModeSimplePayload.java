/*
 * Same one-byte layout as the full reminder mode, but using ERemindSimpleMode. read and write are
 * symmetric over one unsigned byte, and toString turns the numeric value into a text label instead
 * of the enum name.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class RemindModeSimplePayload implements IPayload<RemindModeSimplePayload>{
    /** 提醒模式. */
    public ERemindSimpleMode mode;
    public RemindModeSimplePayload() {
    }

    public RemindModeSimplePayload(ERemindSimpleMode mode){
        this.mode=mode;
    }
    @Override
    public RemindModeSimplePayload read(ByteArrayReader reader) throws EOFException {
        //模式
        mode = ERemindSimpleMode.fromValue(reader.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        //模式
        writer.writeUint8(mode.getValue());
    }

    @Override
    public String toString() {
        String str="";
        // The switch is on the raw value rather than the enum constant, so labels follow the wire
        // numbering; for example a mode whose value is 2 selects the vibration-only label, and any
        // value outside 0 to 3 gets the unknown-type label; mode must be non-null here.
        switch (mode.getValue()){
            case 0:
                str="铃声+震动";
                break;
            case 1:
                str="铃声";
                break;
            case 2:
                str="震动";
                break;
            case 3:
                str="静音";
                break;
            default:
                str="未知类型";
                break;
        }
        return str;
    }
}
