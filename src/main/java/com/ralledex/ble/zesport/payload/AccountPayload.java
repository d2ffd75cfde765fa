/*
 * Carries an account string for writing to the device as a one-byte length prefix followed by the
 * string itself.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;

public class AccountPayload implements IPayload<AccountPayload>{

    public String account;

    public AccountPayload() {
    }

    public AccountPayload(String account) {
        this.account = account;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // The prefix counts UTF-16LE bytes, not characters, so "ab" gives 4; account must be
        // non-null because getBytes is called on it.
        byte[] accountBytes = account.getBytes(Charset.forName("UTF-16LE"));
        byteArrayWriter.writeUint8(accountBytes.length)
        .writeString(account);
    }

    @Override
    public AccountPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
