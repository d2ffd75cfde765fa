/*
 * Sends the name of the current music track as a one-byte length followed by the string.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;

public class CurrentMusicPayload implements IPayload<CurrentMusicPayload>{

    public String musicName;

    public CurrentMusicPayload() {

    }

    public CurrentMusicPayload(String musicName) {
        this.musicName = musicName;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // The length is the UTF-16LE byte count, so a two-character name gives 4; unlike
        // CityPayload there is no empty-string fallback, so musicName must be non-null.
        byte[] musicNameByte = musicName.getBytes(Charset.forName("UTF-16LE"));
        byteArrayWriter.writeUint8(musicNameByte.length)
                .writeString(musicName);
    }

    @Override
    public CurrentMusicPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
