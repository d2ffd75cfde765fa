/*
 * Lets code consume received bytes directly from a ByteArrayReader, with EOFException for short
 * data.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;

import java.io.EOFException;

public interface IPayloadProcessor {

    void doWork(ByteArrayReader reader) throws EOFException;

}
