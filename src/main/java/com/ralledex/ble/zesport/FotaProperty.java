/*
 * Singleton that pushes a file to the device over one read/write characteristic, driven by a state
 * machine in which each successful write result triggers the next step. sendFotaFile moves from
 * WAIT_ACTION to READ_MTU and reads. The reply's mtu opens the file and writes its size
 * (WRITE_SIZE), then MAGIC_START_NUM (WRITE_START), then chunks of mtu-4 bytes (WRITE_DATA) until
 * end of stream, then MAGIC_END_NUM (WRITE_END), whose success returns to WAIT_ACTION and logs
 * timing. Any failed read or write, parse error or file error resets to WAIT_ACTION. Each parsed
 * read reply also goes to the MtuListeners, even outside a transfer.
 */
package com.ralledex.ble.zesport;

import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.utils.BleEvent;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FotaProperty {
    private static final String TAG = "FotaProperty";

    public interface MtuListener {
        void getMtu(int mtu);
    }

    enum FotaState {
        WAIT_ACTION,
        READ_MTU,
        WRITE_SIZE,
        WRITE_START,
        WRITE_DATA,
        WRITE_END,
    }

    /**
     * Markers written as 4-byte integers just before the first data chunk and after the last.
     */
    private static final int MAGIC_START_NUM = 0x3935;
    private static final int MAGIC_END_NUM = 0x3936;

    private static FotaProperty property;
    private AbsBleWorker worker;


    /**
     * Current transfer step; sendFotaFile only starts from WAIT_ACTION, and each write result is
     * read against it.
     */
    private FotaState state;
    private int mtu;
    private File file;
    private long fileSize;
    private DataInputStream inputStream;
    private byte[] buffer;
    private int progress;
    private long startTime;

    private List<MtuListener> listeners = new ArrayList<>();

    private FotaProperty() {
        state = FotaState.WAIT_ACTION;
        mtu = 0;
        progress = 0;

        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB04-0000-1000-8000-00805F9B34FB");
        worker.enableRead().enableWrite();

        worker.createRead().subscribe(event -> {
            byte[] bytes = event.bytes;
            switch (event.type) {
                case BleEvent.READ_SUCCESS:
                    ByteArrayReader reader = new ByteArrayReader(bytes);
                    try {
                        // The local mtu shadows the field; during a transfer doGetMtu updates the
                        // field.
                        int mtu = reader.readUint32();
                        for (MtuListener listener : listeners) {
                            listener.getMtu(mtu);
                        }
                        // Only a reply arriving while a transfer waits for its mtu starts writing;
                        // a getMtu() reply in WAIT_ACTION just informs listeners.
                        if (state == FotaState.READ_MTU) {
                            doGetMtu(mtu);
                        }
                    } catch (EOFException e) {
                        Log.d(TAG, "doBleReadData parse fail, reset state");
                        reset();
                    }
                    break;
                case BleEvent.READ_FAILED:
                    reset();
                    break;
                default:
                    break;
            }
        });

        worker.createWrite().subscribe(event -> {
            if (event.status == 0) {
                // The step whose write just succeeded picks the next: WRITE_SIZE leads to the
                // start marker, WRITE_START and WRITE_DATA to the next chunk, and WRITE_END to
                // reset and onFinish. Results in WAIT_ACTION or READ_MTU do nothing.
                switch (state) {
                    case WRITE_START:
                        doWriteData();
                        break;
                    case WRITE_SIZE:
                        doWriteStart();
                        break;
                    case WRITE_DATA:
                        doWriteData();
                        break;
                    case WRITE_END:
                        reset();
                        onFinish();
                        break;
                    default:
                        break;
                }
            } else {
                Log.d(TAG, "doBleWriteFail reset state");
                reset();
            }
        });
    }

    public static FotaProperty getInstance() {
        if (property == null) {
            property = new FotaProperty();
        }
        return property;
    }

    public void addListener(MtuListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MtuListener listener) {
        listeners.remove(listener);
    }

    public void getMtu() {
        worker.read();
    }

    /**
     * A missing file or a transfer already in progress makes this return without any signal to the
     * caller.
     */
    public void sendFotaFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (state != FotaState.WAIT_ACTION) {
            return;
        }
        this.file = file;
        state = FotaState.READ_MTU;
        worker.read();
        startTime = System.currentTimeMillis();
    }

    /**
     * Only the step and the stream are reset; file, mtu and progress keep their values until the
     * next transfer sets them.
     */
    private void reset() {
        state = FotaState.WAIT_ACTION;
        endWriteData();
    }

    private void doGetMtu(int mtu) {
        Log.d(TAG, "doGetMtu mtu=" + mtu);
        this.mtu = mtu;
        if (startWriteData()) {
            doWriteSize();
        }
    }

    private boolean startWriteData() {
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            // Each data write carries at most mtu-4 file bytes, e.g. 240 for an mtu of 244.
            buffer = new byte[mtu - 4];

            progress = 0;
            fileSize = file.length();
            Log.d(TAG, String.format("start write data: mtu=%d, fileSize=%d", mtu, fileSize));
            return true;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "startWriteData fail");
            reset();
            return false;
        }
    }

    private void doWriteSize() {
        Log.d(TAG, "doWriteSize");
        state = FotaState.WRITE_SIZE;
        byte[] buffer = new ByteArrayWriter().writeUint32((int) fileSize).toData();
        worker.write(buffer);
    }

    private void doWriteStart() {
        Log.d(TAG, "doWriteStart");
        state = FotaState.WRITE_START;
        byte[] buffer = new ByteArrayWriter().writeUint32(MAGIC_START_NUM).toData();
        worker.write(buffer);
    }

    private void doWriteEnd() {
        Log.d(TAG, "doWriteEnd");
        state = FotaState.WRITE_END;
        byte[] buffer = new ByteArrayWriter().writeUint32(MAGIC_END_NUM).toData();
        worker.write(buffer);
    }

    private void doWriteData() {
        try {
            // End of stream switches to the end marker instead of a data write, so an empty file
            // goes straight from the start marker to WRITE_END.
            int length = inputStream.read(buffer, 0, buffer.length);
            if (length == -1) {
                doWriteEnd();
                return;
            }
            byte[] sample;
            // A short read is copied to its exact length; a full read passes the buffer itself.
            if (length != buffer.length) {
                sample = Arrays.copyOf(buffer, length);
            } else {
                sample = buffer;
            }

            state = FotaState.WRITE_DATA;
            worker.write(sample);
            // With a 1000-byte file and 240-byte chunks, progress logs 240, 480, 720, 960, then
            // 1000.
            progress += length;
            Log.d(TAG, String.format("write data prgress: %d/%d", progress, fileSize));
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "doWriteData error");
            reset();
        }
    }

    private void endWriteData() {
        Log.d(TAG, "endWriteData");
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                inputStream = null;
            }
        }
    }

    private void onFinish() {
        Log.d(TAG, "onFinish fota");
        long elapsed = System.currentTimeMillis() - startTime;
        // Rate is bytes per whole elapsed second, floored at 1: 120000 bytes in 2500 ms divides by
        // 2 to give 60000, and anything under 2 s divides by 1.
        Log.d(TAG, "fileSize=" + fileSize + " cost mills=" + elapsed + " rate=" + (fileSize / Math.max(1, elapsed / 1000)) + "(bps)");
    }
}
