/*
 * Encodes an edit of a custom watch face as an index and four region display modes, followed by a
 * tail that editMode selects. Data and delete edits append the mode code in four bytes, while
 * image edits append the bitmap length and then its bytes.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class CustomWatchFacePayload implements IPayload<CustomWatchFacePayload>{

    public int index;
    public ERegionMode regionMode1;
    public ERegionMode regionMode2;
    public ERegionMode regionMode3;
    public ERegionMode regionMode4;
    public EWatchFaceEditMode editMode;
    public byte[] bitmapData;

    public CustomWatchFacePayload() {

    }

    public CustomWatchFacePayload(int index, ERegionMode regionMode1, ERegionMode regionMode2,
            ERegionMode regionMode3, ERegionMode regionMode4, EWatchFaceEditMode editMode,
            byte[] bitmapData) {
        this.index = index;
        this.regionMode1 = regionMode1;
        this.regionMode2 = regionMode2;
        this.regionMode3 = regionMode3;
        this.regionMode4 = regionMode4;
        this.editMode = editMode;
        this.bitmapData = bitmapData;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // These five header bytes are always written, and all four region modes must be non-null.
        byteArrayWriter.writeUint8(index)
                .writeUint8(regionMode1.getValue())
                .writeUint8(regionMode2.getValue())
                .writeUint8(regionMode3.getValue())
                .writeUint8(regionMode4.getValue());

        // Any other editMode, including null, adds no tail and leaves only the five header bytes.
        if (editMode == EWatchFaceEditMode.EDIT_DATA
                || editMode == EWatchFaceEditMode.DELETE) {
            byteArrayWriter.writeUint32(editMode.getValue());
        } else if (editMode == EWatchFaceEditMode.EDIT_IMAGE) {
            // Image edits need non-null bitmapData, so 1000 image bytes give 5 + 4 + 1000 bytes in
            // all.
            byteArrayWriter.writeUint32(bitmapData.length);
            byteArrayWriter.writeBytes(bitmapData);
        }
    }

    @Override
    public CustomWatchFacePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
