/*
 * Parses a message reply from the device: a message number and then a number string, read in that
 * order; toString shows only the message number.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class MessageReplyPayload implements IPayload<MessageReplyPayload> {
    public int megNo;
    public String number;
    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public MessageReplyPayload read(ByteArrayReader reader) throws EOFException {
        // The message number is one unsigned byte, followed by the number string in ASCII.
        megNo  =   reader.readUint8();
        // The string's length and end are decided by ByteArrayReader.readAsciiString; number is
        // kept for callers but left out of toString.
        number = reader.readAsciiString();
        return this;
    }

    @Override
    public String toString() {
        return "短信编号:"+megNo;
    }
}
