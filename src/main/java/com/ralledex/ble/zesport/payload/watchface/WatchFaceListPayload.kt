/*
 * Decodes watch-face identifiers as a uint16 count followed by that many uint32 values, exposed
 * read-only through list; write sends nothing.
 */
package com.ralledex.ble.zesport.payload.watchface

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.gatt.IPayload
import java.io.EOFException

class WatchFaceListPayload : IPayload<WatchFaceListPayload> {
    private val items = mutableListOf<Int>()

    val list: List<Int>
        get() = items

    @Throws(EOFException::class)
    override fun read(reader: ByteArrayReader): WatchFaceListPayload {
        // Appends without clearing, so a second read adds to earlier results.
        val count = reader.readUint16()
        for (i in 0 until count) {
            items.add(reader.readUint32())
        }
        return this
    }

    override fun write(writer: ByteArrayWriter?) {
    }
}
