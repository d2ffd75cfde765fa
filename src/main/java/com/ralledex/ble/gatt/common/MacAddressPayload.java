/*
 * Decodes six bytes into a colon-separated uppercase hex address, printing the last received byte
 * first. write adds nothing.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class MacAddressPayload implements IPayload<MacAddressPayload> {

    /**
     * Stays empty until a read succeeds.
     */
    public String macAddress = "";

    @Override
    public MacAddressPayload read(ByteArrayReader reader) throws EOFException {

        StringBuilder stringBuilder = new StringBuilder();

        // Each readByte throws EOFException if fewer bytes remain, so a short read leaves
        // macAddress unchanged.
        byte b0 = reader.readByte();
        byte b1 = reader.readByte();
        byte b2 = reader.readByte();
        byte b3 = reader.readByte();
        byte b4 = reader.readByte();
        byte b5 = reader.readByte();

        // Reverse order: bytes 01 02 03 04 05 06 become 06:05:04:03:02:01.
        stringBuilder.append(byteToHex(b5)).append(":");
        stringBuilder.append(byteToHex(b4)).append(":");
        stringBuilder.append(byteToHex(b3)).append(":");
        stringBuilder.append(byteToHex(b2)).append(":");
        stringBuilder.append(byteToHex(b1)).append(":");
        stringBuilder.append(byteToHex(b0));


        macAddress = stringBuilder.toString();

        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        //no impl
    }


    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static String byteToHex(byte b) {
        char[] hexChars = new char[2];
        // Masking makes the byte unsigned, keeping both nibble indexes in 0..15: byte -1 gives
        // v=255, which becomes "FF".
        int v = b & 0xFF;
        hexChars[0] = hexArray[v >>> 4];
        hexChars[1] = hexArray[v & 0x0F];
        return new String(hexChars);
    }

}
