/*
 * Decodes a received byte array in sequence: each read checks that enough bytes remain, decodes
 * from the current offset, then advances it. Multi-byte integers are little-endian, and signed
 * variants reinterpret the unsigned result. The string readers consume everything left.
 */
package com.ralledex.ble.gatt;

import android.support.annotation.NonNull;

import java.io.EOFException;
import java.nio.charset.Charset;

public class ByteArrayReader {

    private byte[] data;
    /**
     * Index of the next unread byte; it only moves forward.
     */
    private int offset = 0;

    public ByteArrayReader(@NonNull byte[] data) {
        this.data = data;
    }

    public byte readByte() throws EOFException {
        checkAvaliable(1);

        byte b = data[offset];
        offset += 1;

        return b;
    }

    public int readUint8() throws EOFException {
        checkAvaliable(1);

        int b = unsignedByteToInt(data[offset]);
        offset += 1;

        return b;
    }

    public boolean readBoolean() throws EOFException {
        // Only 1 counts as true; 2 or 0xFF read as false.
        return readUint8() == 1;
    }

    public int readUint16() throws EOFException {
        checkAvaliable(2);

        int b = unsignedBytesToInt(data[offset], data[offset + 1]);
        offset += 2;

        return b;
    }

    public int readUint32() throws EOFException {
        checkAvaliable(4);

        // The result is an int, so a top byte of 0x80 or more gives a negative value.
        int b = unsignedBytesToInt(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]);
        offset += 4;

        return b;
    }

    public float readFloat() throws EOFException {
        checkAvaliable(4);

        float f = getFloat(data, offset);
        offset += 4;
        return f;
    }

    public static float getFloat(byte[] b, int index) {
        // getFloat does no bounds check of its own; readFloat checks before calling it.
        return Float.intBitsToFloat(getInt(b, index));
    }

    public static int getInt(byte[] b, int index) {
        // Little-endian like readUint32: bytes 00 00 80 3F give 0x3F800000, which intBitsToFloat
        // turns into 1.0.
        return (b[index + 3] << 24) & 0xff000000 |
                (b[index + 2] << 16) & 0x00ff0000 |
                (b[index + 1] << 8) & 0x0000ff00 |
                (b[index + 0] << 0) & 0x000000ff;
    }

    public int readSint8() throws EOFException {
        return unsignedToSigned(readUint8(), 8);
    }

    public int readSint16() throws EOFException {
        return unsignedToSigned(readUint16(), 16);
    }

    public int readSint32() throws EOFException {
        return unsignedToSigned(readUint32(), 32);
    }

    public int readBcd8() throws EOFException {
        checkAvaliable(1);

        // Each nibble is one decimal digit: 0x42 gives 4*10+2 = 42.
        int v = ((data[offset] >> 4) & 0xF) * 10 + (data[offset] & 0xF);
        offset += 1;

        return v;
    }

    public int readBcd16() throws EOFException {
        int h = readBcd8();
        int l = readBcd8();

        // The most significant pair comes first: bytes 0x12 0x34 give 12*100+34 = 1234.
        return h * 100 + l;
    }

    public String readString() throws EOFException {
        // Takes all remaining bytes, possibly none, which gives an empty string. The offset then
        // sits at the end, so any later fixed-size read throws.
        String s = new String(data, offset, data.length - offset, Charset.forName("UTF-8"));
        offset = data.length;
        return s;
    }

    public String readAsciiString() throws EOFException {
        String s = new String(data, offset, data.length - offset, Charset.forName("ASCII"));
        offset = data.length;
        return s;
    }

    private void checkAvaliable(int byteCount) throws EOFException {
        // Throws instead of returning partial data, and leaves offset unchanged.
        if (offset + byteCount > data.length) {
            throw new EOFException();
        }
    }


    private int unsignedBytesToInt(byte b0, byte b1) {
        return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8);
    }

    private int unsignedBytesToInt(byte b0, byte b1, byte b2, byte b3) {
        return unsignedByteToInt(b0)
                + (unsignedByteToInt(b1) << 8)
                + (unsignedByteToInt(b2) << 16)
                + (unsignedByteToInt(b3) << 24);
    }

    private int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    /*
    unsigned to signed
     */
    private int unsignedToSigned(int unsigned, int size) {
        int signed;
        int msb = 1 << (size - 1);
        int mask = msb - 1;        // clear the msb to create the mask
        if ((unsigned & msb) != 0) {// test if the most significant bit(msb) is set, if it is, then it's negative
            // Two's complement: for size 8, 0xFE has msb 0x80 set, so -(0x80 - 0x7E) = -2.
            signed = -1 * (msb - (unsigned & mask));
        } else { // positive number
            signed = unsigned;
        }
        return signed;
    }

}
