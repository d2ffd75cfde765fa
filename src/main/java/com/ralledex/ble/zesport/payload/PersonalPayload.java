/*
 * Sends the user's profile to the device as four bytes: a sex flag, then age, height and weight,
 * each one unsigned byte. read returns null.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class PersonalPayload implements IPayload<PersonalPayload> {
    public boolean isMale;
    public int age;
    public int height;
    public int weight;

    public PersonalPayload(boolean isMale, int age, int height, int weight) {
        this.isMale = isMale;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Each value is packed into one byte, so only 0 to 255 fits: a height of 180 fits, but 300
        // does not.
        writer.writeBoolean(isMale).writeUint8(age).writeUint8(height).writeUint8(weight);
    }

    @Override
    public PersonalPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
