/*
 * Builds an outgoing notification from an app type, title and content. write emits the app type
 * byte, then for each text a 16-bit length followed by the string, and read returns null.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;

public class NotifyPayload implements IPayload<NotifyPayload> {
    private int appType;
    private String title;
    private String content;

    public NotifyPayload(int appType, String title, String content) {
        this.appType = appType;
        this.title = title;
        this.content = content;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // Lengths are byte counts of the UTF-16LE encoding, so a five-character title yields 10.
        // title and content must be non-null here.
        byte[] titles = title.getBytes(Charset.forName("UTF-16LE"));
        byte[] contents = content.getBytes(Charset.forName("UTF-16LE"));
        writer.writeUint8(appType).writeUint16(titles.length).writeString(title).writeUint16(contents.length)
                .writeString(content);
    }

    @Override
    public NotifyPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }
}
