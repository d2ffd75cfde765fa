/*
 * Decodes an altitude record received from the device: a 4-byte timestamp in seconds, then a
 * 4-byte altitude; write sends nothing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

public class AltitudePayload implements IPayload<AltitudePayload> {

    public Date date;
    public int altitude;

    public AltitudePayload() {

    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {

    }

    @Override
    public AltitudePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        int mount = byteArrayReader.readUint32();
        // Seconds are scaled to milliseconds in long arithmetic for Date, so 1000 becomes
        // 1,000,000 ms.
        date = new Date(mount * 1000L);
        altitude = byteArrayReader.readUint32();
        return this;
    }

}
