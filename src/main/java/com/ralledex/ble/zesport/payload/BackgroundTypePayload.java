/*
 * Reads and writes a single boolean that selects between two background styles, one byte each way,
 * and gives a fixed display label for each.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class BackgroundTypePayload implements IPayload<BackgroundTypePayload>{

    /**
     * toString maps true to the first label and false to the second.
     */
    public boolean isWhiteOrBlack;

    public BackgroundTypePayload() {
    }

    public BackgroundTypePayload(boolean isWhiteOrBlack) {
        this.isWhiteOrBlack = isWhiteOrBlack;
    }

    @Override
    public BackgroundTypePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        isWhiteOrBlack = byteArrayReader.readBoolean();
        return this;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        byteArrayWriter.writeBoolean(isWhiteOrBlack);
    }

    /**
     * The labels are for display only and are not part of what read or write exchange.
     */
    @Override
    public String toString() {
        if (isWhiteOrBlack){
            return "白底";
        } else {
            return "黑底";
        }
    }
}
