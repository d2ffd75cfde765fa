/*
 * Carries the main menu style index as one unsigned byte in both directions: write emits style,
 * read fills it, and toString names values 0, 1 and 2 as style1 to style3.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class MenuStylePayload implements IPayload<MenuStylePayload> {

    public int style;

    public MenuStylePayload() {
    }

    public MenuStylePayload(int style) {
        this.style = style;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // The field is a single byte, so style is expected in 0 to 255.
        writer.writeUint8(style);
    }

    @Override
    public MenuStylePayload read(ByteArrayReader reader) throws EOFException {
        style =  reader.readUint8();
        return this;
    }

    @Override
    public String toString() {
        String var = "";
        // Any other value, such as 3, prints an empty name after the label.
        if(style == 0){
            var = "style1";
        }else if(style == 1){
            var = "style2";
        }else if(style == 2){
            var = "style3";
        }
        return "主菜单类型:"+var;
    }
}
