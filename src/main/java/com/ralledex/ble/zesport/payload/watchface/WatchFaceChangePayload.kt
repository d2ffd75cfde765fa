/*
 * Encodes a watch-face change request and decodes the device's one-byte result status. The
 * secondary constructor sets every field that write serializes: index, uuid, the two digest
 * arrays, count and the widget records. The no-arg constructor leaves the lateinit fields unset,
 * so write only works on instances built with the full constructor. read only fills code.
 */
package com.ralledex.ble.zesport.payload.watchface

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.gatt.IPayload
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol
import java.io.EOFException

class WatchFaceChangePayload : IPayload<WatchFaceChangePayload> {
    var code = Code.OTHER_ERROR
    private var index: Int = 0
    private var uuid: Int = 0
    lateinit var bmd5: ByteArray
    lateinit var tmd5: ByteArray
    /**
     * Written as given, not derived from widgets.size.
     */
    var count: Int = 0
    lateinit var widgets: List<ICustomWatchFaceProtocol.WidgetConfig>

    constructor() {}

    constructor(
        index: Int,
        uuid: Int,
        bmd5: ByteArray,
        tmd5: ByteArray,
        count: Int,
        widgets: List<ICustomWatchFaceProtocol.WidgetConfig>,
    ) {
        this.index = index
        this.uuid = uuid
        this.bmd5 = bmd5
        this.tmd5 = tmd5
        this.count = count
        this.widgets = widgets
    }

    @Throws(EOFException::class)
    override fun read(reader: ByteArrayReader): WatchFaceChangePayload {
        // read consumes a single status byte; 0 to 5 map to specific codes and any other value
        // becomes OTHER_ERROR.
        code = when (reader.readUint8()) {
            0 -> Code.SUCCESS
            1 -> Code.INDEX_ERROR
            2 -> Code.UUID_EXIST
            3 -> Code.IMG_NOTEXIST
            4 -> Code.WIDGET_COUNT_OVER_LIMIT
            5 -> Code.WIDGET_CONFIG_ERROR
            else -> {
                Code.OTHER_ERROR
            }
        }

        return this
    }

    override fun write(writer: ByteArrayWriter) {
        // Header layout is 1-byte index, 4-byte uuid, both digest arrays with no length prefix,
        // then a 2-byte count.
        writer.writeUint8(index).writeUint32(uuid).writeBytes(bmd5).writeBytes(tmd5)
            .writeUint16(count)
        for (widget in widgets) {
            // Each widget record is 2+2+4+4+4 = 16 bytes, so 3 widgets add 48 bytes. Enums go by
            // ordinal, so reordering their constants changes the bytes sent. toInt drops any
            // fraction of the positions.
            writer.writeUint16(widget.type.ordinal)
                .writeUint16(widget.configId)
                .writeUint32(widget.predefineColor.ordinal)
                .writeUint32(widget.posX.toInt())
                .writeUint32(widget.posY.toInt())
        }
    }

    enum class Code {
        SUCCESS,
        INDEX_ERROR,
        UUID_EXIST,
        IMG_NOTEXIST,
        WIDGET_COUNT_OVER_LIMIT,
        WIDGET_CONFIG_ERROR,
        OTHER_ERROR
    }
}
