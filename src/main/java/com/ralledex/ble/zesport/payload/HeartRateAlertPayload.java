/*
 * Holds the heart-rate alert setting: an on/off flag plus upper and lower bounds. read and write
 * use the same three-field layout, so a decoded value can be sent back unchanged.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class HeartRateAlertPayload implements IPayload<HeartRateAlertPayload> {

    public boolean isOpen;
    public int maxRate;
    public int minRate;

    public HeartRateAlertPayload() {

    }

    /**
     * Values are not range-checked here; writeUint8 is given them as they are, so bounds above 255
     * do not fit the one-byte field.
     */
    public HeartRateAlertPayload(boolean isOpen, int maxRate, int minRate) {
        this.isOpen = isOpen;
        this.maxRate = maxRate;
        this.minRate = minRate;
    }

    @Override
    public HeartRateAlertPayload read(ByteArrayReader reader) throws EOFException {
        isOpen = reader.readBoolean();
        // The maximum comes before the minimum in the byte order, and write keeps this order.
        maxRate = reader.readUint8();
        minRate = reader.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Order must match read: boolean flag, maximum, then minimum.
        writer
                .writeBoolean(isOpen)
                .writeUint8(maxRate)
                .writeUint8(minRate);
    }

    /**
     * The text shows only the two bounds; isOpen is left out.
     */
    @Override
    public String toString() {
        return " 最大心率:" + maxRate + System.lineSeparator() +
                " 最小心率=" + minRate;
    }
}
