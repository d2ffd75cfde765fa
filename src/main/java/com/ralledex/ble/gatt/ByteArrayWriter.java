/*
 * Builds an outgoing byte array by appending to an in-memory stream. Each write returns this so
 * calls chain, and toData copies out everything written so far. Integers are written
 * little-endian, floats and getByteArray big-endian, and strings as raw bytes with no length
 * prefix or terminator.
 */
package com.ralledex.ble.gatt;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class ByteArrayWriter {

    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ByteArrayWriter writeBoolean(boolean b){
        return writeUint8(b ? 1 : 0);
    }

    public ByteArrayWriter writeUint8(int value) {
        // Only the low 8 bits are kept, so 256 writes 0x00 and -1 writes 0xFF.
        out.write((byte)(value & 0xff));
        return this;
    }

    public ByteArrayWriter writeUint16(int value) {
        out.write((byte)(value & 0xff));
        // Low byte first: 0x1234 writes 0x34, then 0x12.
        out.write((byte)((value >> 8) & 0xff));

        return this;
    }

    public ByteArrayWriter writeUint32(int value) {
        out.write((byte)(value & 0xff));
        out.write((byte)((value >> 8) & 0xff));
        out.write((byte)((value >> 16) & 0xff));
        out.write((byte)((value >> 24) & 0xff));

        return this;
    }

    public ByteArrayWriter writeFloat(float number){
        int i = Float.floatToIntBits(number);
        // Most significant byte first, the reverse of the integer writers.
        out.write((byte) ((i&0xFF000000)>>24));
        out.write((byte) ((i&0x00FF0000)>>16));
        out.write((byte) ((i&0x0000FF00)>>8));
        out.write((byte) (i&0x000000FF));
        return this;
    }

    public static byte[] getByteArray(int a) {
        // big-endian
        byte []result = new byte[4];
        result[0] = (byte) ((a&0xFF000000)>>24);
        result[1] = (byte) ((a&0x00FF0000)>>16);
        result[2] = (byte) ((a&0x0000FF00)>>8);
        result[3] = (byte) (a&0x000000FF);
        return result;
    }

    public ByteArrayWriter writeSint8(int value) {
        return writeUint8(intToSignedBits(value, 8));
    }

    public ByteArrayWriter writeSint16(int value) {
        return writeUint16(intToSignedBits(value, 16));
    }

    public ByteArrayWriter writeSint32(int value) {
        return writeUint32(intToSignedBits(value, 32));
    }

    public ByteArrayWriter writeBcd8(int value) {
        int l = value % 10;
        int h = value / 10 % 10;

        // Only the last two decimal digits are kept: 123 gives h=2 and l=3, so the byte is 0x23.
        out.write((byte)((h << 4) | l));
        return this;
    }

    public ByteArrayWriter writeBcd16(int value) {
        int h = value / 100;
        // l keeps the whole value because writeBcd8 uses only its last two digits: 1234 writes
        // 0x12, then 0x34.
        int l = value;

        writeBcd8(h);
        writeBcd8(l);

        return this;
    }

    public ByteArrayWriter writeBytes(byte[] data) {
        out.write(data, 0, data.length);
        return this;
    }

    public ByteArrayWriter writePayload(IPayload payload){
        payload.write(this);
        return this;
    }

    public ByteArrayWriter writeString(String data) {
        if (!TextUtils.isEmpty(data))
            writeBytes(data.getBytes(Charset.forName("UTF-16LE")));

        return this;
    }

    public ByteArrayWriter writeStringAscii(String data) {
        writeBytes(data.getBytes(Charset.forName("US-ASCII")));
        return this;
    }

    public byte[] toData() {
        return out.toByteArray();
    }

    private int intToSignedBits(int i, int size) {
        int result = i;
        if (i < 0) {
            int msb = 1 << (size - 1);
            int mask = msb - 1;
            // Gives a negative value's two's-complement pattern in size bits: -2 with size 8 gives
            // 0x7E + 0x80 = 0xFE. Non-negative values pass through unchanged.
            result = (i & mask) + msb;
        }
        return result;
    }
}
