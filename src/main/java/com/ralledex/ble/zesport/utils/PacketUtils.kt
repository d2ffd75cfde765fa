/*
 * Streams a file to a BLE worker as a series of packets. packetWrite must run first: it stores the
 * worker, the stream, the buffer and the write subscription in this object's shared state, then
 * sends the first packet. That packet holds the prebytes, an optional 4-byte file size, and as
 * much file data as fits. After that, each successful write event calls writeFile, which sends the
 * next chunk. At end of file, unsubscibe disposes the subscription and closes the stream. Only one
 * transfer can run at a time, because all state lives in this singleton.
 */
package com.ralledex.ble.zesport.utils

import com.ralledex.ble.internal.AbsBleWorker
import com.ralledex.ble.sync.BleSyncQueue
import com.ralledex.ble.utils.BleEvent

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Arrays

object PacketUtils {
    /**
     * Time to wait after each packet is written, in milliseconds.
     */
    private const val delayMillis : Long= 500

    private lateinit var worker: AbsBleWorker
    private lateinit var inputStream: DataInputStream
    private lateinit var buffer: ByteArray
    private var level: BleSyncQueue.QueuePriority = BleSyncQueue.QueuePriority.Normal

    @Throws(IOException::class, InterruptedException::class)
    fun writeFile(level: BleSyncQueue.QueuePriority) {
        val bufferReads = try {
            // Reading from index 1 leaves buffer[0] as it was after the first packet, so each
            // later packet repeats that leading byte; with mtu 512 each carries up to 507 file
            // bytes.
            inputStream.read(buffer, 1, buffer.size - 1)
        } catch (e: IOException) {
            inputStream.close()
            throw e
        }
        // -1 is end of file: nothing is written, and the chain stops with the stream closed.
        if (bufferReads != -1) {
            if (bufferReads != buffer.size - 1) {
                // A short read is trimmed to the leading byte plus the bytes read, so 100 bytes
                // read gives a 101-byte packet.
                val bufferTmp = Arrays.copyOf(buffer, bufferReads + 1)
                worker.write(bufferTmp, level)
            } else {
                worker.write(buffer, level)
            }
            pause()
        } else {
            unsubscibe()
        }
    }

    // The watch's reply ends the transfer by disposing the subscriptions, which interrupts this
    // pause after the last packet; the transfer is then done, so the pause just ends.
    private fun pause() {
        try {
            Thread.sleep(delayMillis)
        } catch (e: InterruptedException) {
        }
    }

    private lateinit var disposable: Disposable
    /**
     * Called at end of file; it stops further write events from reaching writeFile and releases
     * the file.
     */
    fun unsubscibe(){
        if (!disposable.isDisposed){
            disposable.dispose()
        }
        inputStream.close()
    }

    @Throws(IOException::class, InterruptedException::class)
    fun packetWrite(prebytes: ByteArray, worker: AbsBleWorker, file: File, mtu: Int = 512, level: BleSyncQueue.QueuePriority = BleSyncQueue.QueuePriority.Normal, isNeedWriteFileSize: Boolean = true) {

        this.worker = worker
        this.level = level
        // Registered before the first write; every event with status 0 and type 2 reads and sends
        // the next chunk, so packets go out one per such event.
        disposable = worker.createWrite().subscribe(Consumer<BleEvent> { event ->
            if (event.status == 0 && event.type == 2) {
                writeFile(level)
            }
        })

        inputStream = DataInputStream(FileInputStream(file))
        // Packets are at most mtu - 4 bytes, and prebytes plus the optional 4 size bytes must fit
        // within that.
        buffer = ByteArray(mtu - 4)
        var offset = 0
        System.arraycopy(prebytes, 0, buffer, 0, prebytes.size)
        offset = prebytes.size
        if (isNeedWriteFileSize) {
            // The size is stored low byte first, so a 1000-byte file gives 0xE8, 0x03, 0x00, 0x00.
            val fileSize = file.length().toInt()
            buffer[offset++] = (fileSize and 0xFF).toByte()
            buffer[offset++] = (fileSize shr 8 and 0xFF).toByte()
            buffer[offset++] = (fileSize shr 16 and 0xFF).toByte()
            buffer[offset++] = (fileSize shr 24 and 0xFF).toByte()
        }
        val bufferReads = try {
            inputStream.read(buffer, offset, buffer.size - offset)
        } catch (e: IOException) {
            inputStream.close()
            throw e
        }
        if (bufferReads != -1) {
            // The first chunk is trimmed to the header plus the bytes read when the file is
            // smaller than the space left.
            if (bufferReads != buffer.size - offset) {
                val tmpBufferTmp = Arrays.copyOf(buffer, offset + bufferReads)
                worker.write(tmpBufferTmp, level)
            } else {
                worker.write(buffer, level)
            }
            pause()
        } else {
            unsubscibe()
        }
    }

}
