/*
 * Write handle for one service and characteristic pair that sends bytes or strings through the
 * shared BleAccess queue. Normal priority is used unless the caller passes another one.
 */
package com.ralledex.ble;

import com.ralledex.ble.sync.BleSyncQueue;

public class BleWriteData {

    private static final String TAG = BleWriteData.class.getSimpleName();
    private BleAccess access;

    private String service, character;

    public BleWriteData(String service, String character) {
        // Captured at construction, so create this object after BleConnection.init; otherwise
        // every write throws NullPointerException.
        access = BleConnection.getInstance().getBleAccess();
        this.service = service;
        this.character = character;
    }

    public void write(byte[] data) {
        write(data, BleSyncQueue.QueuePriority.Normal);
    }

    public void write(byte[] data, BleSyncQueue.QueuePriority priority) {
        access.write(service, character, data, priority);
    }

    public void write(String data) {
        write(data, BleSyncQueue.QueuePriority.Normal);
    }

    public void write(String data, BleSyncQueue.QueuePriority priority) {
        // Encodes with the platform default charset, which is UTF-8 on Android; for example "AB"
        // becomes the two bytes 0x41 0x42.
        write(data.getBytes(), priority);
    }
}
