/*
 * Holds the one-byte unit setting and moves it to and from the byte stream. read and write use the
 * same single unsigned byte, and toString maps that byte to a display label.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class UnitPayload implements IPayload<UnitPayload> {

    //0x00 :公制
    //0x01 :英制
    //1字节
    public int unitType;


    public UnitPayload() {
    }

    public UnitPayload(int unitType) {
        this.unitType = unitType;
    }

    @Override
    public UnitPayload read(ByteArrayReader reader) throws EOFException {
        this.unitType = reader.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        writer.writeUint8(this.unitType);
    }


    @Override
    public String toString() {
        // Any value other than 0x00 or 0x01, such as 0x02, keeps this unsupported-unit label.
        String s = "不支持的单位";
        if (this.unitType == 0x00) {
            s = "公制";
        } else if (this.unitType == 0x01) {
            s = "英制";
        }
        return s;
    }
}
