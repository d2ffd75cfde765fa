/*
 * Decodes a one-byte call action sent by the device into a CallAction and renders it as a display
 * label; write emits nothing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class CallControlPayload implements IPayload<CallControlPayload> {

    public CallAction action;

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {

    }

    @Override
    public CallControlPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        // fromValue turns unknown codes into REFUSE, so action is never null after a read.
        action = CallAction.fromValue(byteArrayReader.readUint8());
        return this;
    }

    @Override
    public String toString() {
        // Before any read, action is null and the empty label is returned.
        String result = "";
        if (action == CallAction.MUTE) {
            result = "静音";
        } else if (action == CallAction.REFUSE) {
            result = "拒绝";
        } else if (action == CallAction.ACCEPT) {
            result = "接电话";
        }
        return result;
    }
}
