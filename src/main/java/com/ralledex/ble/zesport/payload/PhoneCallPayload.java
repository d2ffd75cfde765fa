/*
 * Builds an outgoing call alert: a fixed 0x03 type byte, the missed-call count, the contact name
 * length and text, then the number length and text. read returns null.
 */
package com.ralledex.ble.zesport.payload;

import android.text.TextUtils;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;

public class PhoneCallPayload implements IPayload<PhoneCallPayload> {
    public int missedCount;
    public String contactName;
    public String phoneNumber;

    public PhoneCallPayload() {
    }

    public PhoneCallPayload(int missedCount, String contactName, String phoneNumber) {
        this.missedCount = missedCount;
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // An empty or null name gets length 0 and no name bytes, but phoneNumber must be non-null.
        // Lengths are UTF-16LE byte counts stored in one byte each, so an 11-digit number gives
        // 22.
        int name_len = TextUtils.isEmpty(contactName) ? 0 : contactName.getBytes(Charset.forName("UTF-16LE")).length;
        byte[] numbers = phoneNumber.getBytes(Charset.forName("UTF-16LE"));
        int number_len = numbers.length;

        writer.writeUint8(0x03).writeUint8(missedCount).writeUint8(name_len);
        // Skipping the string for a zero length keeps the number length byte directly after the
        // name length.
        if (name_len > 0) {
            writer.writeString(contactName);
        }
        writer.writeUint8(number_len).writeString(phoneNumber);
    }

    @Override
    public PhoneCallPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
