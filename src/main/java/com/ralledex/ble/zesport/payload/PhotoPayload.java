/*
 * Represents a bare photo-taking request with no fields. read consumes nothing and returns the
 * same instance, write emits nothing, and toString gives a fixed label.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class PhotoPayload implements IPayload<PhotoPayload> {
    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public PhotoPayload read(ByteArrayReader reader) throws EOFException {
        return this;
    }

    @Override
    public String toString() {
        return "请求拍照片";
    }
}
