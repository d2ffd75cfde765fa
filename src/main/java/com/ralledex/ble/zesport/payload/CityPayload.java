/*
 * Sends a city name as a one-byte byte count followed by the string.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;

public class CityPayload implements IPayload<CityPayload>{

    public String city;

    public CityPayload() {

    }

    public CityPayload(String city) {
        this.city = city;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // A null city is replaced by an empty string, so write sends a zero length instead of
        // throwing; the field itself is changed as well.
        if (city == null){
            city ="";
        }

        // The count is in UTF-16LE bytes, two per basic character, so up to 127 such characters
        // fit the one-byte prefix.
        byte[] cityByte = city.getBytes(Charset.forName("UTF-16LE"));
        byteArrayWriter.writeUint8(cityByte.length)
                .writeString(city);
    }

    @Override
    public CityPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
