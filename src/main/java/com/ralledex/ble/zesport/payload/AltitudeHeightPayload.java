/*
 * Encodes an altitude reply as four bytes: either the altitude as an unsigned 32-bit value, or an
 * all-0xFF marker when the reading failed.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class AltitudeHeightPayload implements IPayload<AltitudeHeightPayload>{

    public int altitude;
    public boolean isSuccess;

    public AltitudeHeightPayload(int altitude) {
        this.altitude = altitude;
        this.isSuccess = true;
    }

    /**
     * Builds a result with no altitude: passing false makes write emit the failure marker, while
     * true writes altitude, which stays at 0.
     */
    public AltitudeHeightPayload(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // The failure marker fills the same four bytes that writeUint32 would, so the reply length
        // is the same in both cases.
        if (!isSuccess){
            byteArrayWriter.writeUint8(0xFF);
            byteArrayWriter.writeUint8(0xFF);
            byteArrayWriter.writeUint8(0xFF);
            byteArrayWriter.writeUint8(0xFF);
        } else {
            byteArrayWriter.writeUint32(altitude);
        }
    }

    @Override
    public AltitudeHeightPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }

}
