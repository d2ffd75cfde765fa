/*
 * Read handle for one service and characteristic pair that queues reads on the shared BleAccess.
 */
package com.ralledex.ble;

import com.ralledex.ble.sync.BleSyncQueue;

public class BleReadData {

    private static final String TAG = BleReadData.class.getSimpleName();
    private BleAccess access;

    private String service, character;

    public BleReadData(String service, String character) {
        // Captured once; if BleConnection.init has not run yet, this is null and read throws
        // NullPointerException.
        access = BleConnection.getInstance().getBleAccess();
        this.service = service;
        this.character = character;
    }

    /**
     * Uses Normal priority; the overload below lets callers pick another BleSyncQueue priority.
     */
    public void read() {
        access.read(service, character, BleSyncQueue.QueuePriority.Normal);
    }

    public void read(BleSyncQueue.QueuePriority priority) {
        access.read(service, character, priority);
    }
}
