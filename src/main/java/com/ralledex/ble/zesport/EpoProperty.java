/*
 * Singleton that uploads a file to the device over one BLE characteristic. A doread reply sets mtu
 * and calls the listener's onSendEpo when the device reports neither epoAvailable nor status.
 * sendBin writes a header packet carrying the first file bytes, then each successful write result
 * sends the next chunk through writeFile until the stream ends. The device reports the outcome in
 * a later notification, and a 10-second timer reports onFailed unless a successful write result
 * cancels it first.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.listener.EpoListener;
import com.ralledex.ble.zesport.payload.EpoMtuPayload;
import com.ralledex.ble.zesport.utils.CommonObserver;

import io.reactivex.Observable;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class EpoProperty {
    private static final String TAG = "EpoProperty";
    private Handler mhandler = new Handler(Looper.getMainLooper());
    private EpoListener listener;
    private AbsBleWorker worker;


    public static EpoProperty getInstance() {
        synchronized (EpoProperty.class){
            if (property == null) {
                property = new EpoProperty();
            }
        }
        return property;
    }
    private static EpoProperty property;
    private int mtu;
    private EpoProperty () {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA3-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
        worker.enableWrite();
        worker.enableNotify();
        Observable.merge(worker.createRead(),worker.createNotify()).subscribe(new CommonObserver<BleEvent>() {
            @Override
            public void onSuccess(BleEvent event) {
                byte[] bytes = event.bytes;
                switch (event.type) {
                    case BleEvent.READ_SUCCESS:
                        ByteArrayReader reader = new ByteArrayReader(bytes);
                        try {
                            reader.readUint8();
                            EpoMtuPayload mtuPayload = new EpoMtuPayload();
                            EpoMtuPayload payload = mtuPayload.read(reader);
                            // mtu is set to 512 here rather than taken from the payload; sendBin
                            // sizes every packet from it.
                            EpoProperty.this.mtu = 512;
                            // onSendEpo fires only when both flags are false; any other
                            // combination leaves the upload idle.
                            if (!payload.epoAvailable && !payload.status) {
                                if (EpoProperty.this.listener != null) {
                                    EpoProperty.this.listener.onSendEpo();
                                }
                            }
                        } catch (EOFException e) {
                            e.printStackTrace();
                        }
                        break;
                    case BleEvent.NOTIFY_SUCCESS:
                        reader = new ByteArrayReader(bytes);
                        try {
                            // The first byte is skipped and the second is the result: 0 calls
                            // onSuccess, 1 calls onFailed, any other value is ignored. These calls
                            // are made directly, not posted through mhandler.
                            reader.readUint8();
                            int status = reader.readUint8();
                            if (status == 0) {
                                EpoProperty.this.listener.onSuccess();
                            } else if (status == 1) {
                                EpoProperty.this.listener.onFailed();
                            }
                        } catch (EOFException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(@NotNull Throwable e) {

            }

            // Stays subscribed: each file's result comes as a later notification.
            @Override
            public void onComplete() {
            }
        });

        // Write results drive the upload: status 0 cancels the pending timeout and sends the next
        // chunk with marker byte 1, including right after the header. Any other status closes the
        // stream and posts onFailed.
        worker.createWrite().subscribe(event -> {
            if (event.status == 0) {
                mhandler.removeCallbacks(failed);
                writeFile(1);
            } else {
                Log.d(TAG, "doBleWriteFail reset state");
                closeInput();
                mhandler.post(()->EpoProperty.this.listener.onFailed());
            }
        });
    }
    public void addListener(EpoListener listener) {
        this.listener = listener;
    }
    public void doread() {
        worker.read();
    }
    private File file;
    private DataInputStream inputStream;
    private byte[] buffer;
    /**
     * Byte 0 is the first argument and the rest is file data: with mtu 512 the 508-byte buffer
     * carries up to 507 file bytes, and a final 200-byte read becomes a 201-byte packet. At end of
     * stream nothing more is written.
     */
    private void writeFile(int first) {
        try {
            buffer[0] = (byte) first;
            int length = inputStream.read(buffer,1,buffer.length-1);
            if (length == -1) {
                closeInput();
                return;
            }
            byte[] sample;
            if (length != buffer.length-1) {
                sample = Arrays.copyOf(buffer, length+1);
            } else {
                sample = buffer;
            }

            worker.write(sample, BleSyncQueue.QueuePriority.Low);
            // Each packet re-arms the timeout; the next successful write result removes it before
            // writeFile arms it again.
            mhandler.postDelayed(failed,10*1000);
            // Blocks whichever thread called writeFile, such as the write-result subscriber, for
            // 500 ms after queueing the packet.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "writeFile error");
            closeInput();
        }
    }
    private void closeInput() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            inputStream = null;
        }
    }
    private Runnable failed = new Runnable() {
        @Override
        public void run() {
            mhandler.post(()->EpoProperty.this.listener.onFailed());
        }
    };
    public void startNotify() {
        worker.startNotify();
    }
    /**
     * Needs a read reply first: until then mtu is 0, the buffer allocation throws, and the catch
     * posts onFailed.
     */
    public void sendBin(File file) {
        this.file = file;
        closeInput();
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            buffer = new byte[mtu - 4];
            byte[] name = file.getName().getBytes(Charset.forName("US-ASCII"));
            int nameLength = name.length;
            Log.e(TAG,"文件名称长度："+nameLength);
            String fileName = file.getName();
            Log.e(TAG,"文件名称："+fileName);
            // The header takes 1 marker byte, 1 length byte, the ASCII name and a 4-byte size, so
            // the data share is mtu-9-nameLength. With mtu 512 and a 12-byte name that is 491,
            // making a 509-byte packet. An empty file makes read return -1, copyOf then throws,
            // and the catch posts onFailed.
            int sampleBufferSize = mtu -9-nameLength;
            byte[] sampleBuffer = new byte[sampleBufferSize];
            int length = inputStream.read(sampleBuffer, 0, sampleBufferSize);
            if (length != sampleBufferSize) {
                sampleBuffer = Arrays.copyOf(sampleBuffer, length);
            }
            byte[] buffer = new ByteArrayWriter()
                    .writeUint8(1)
                    .writeUint8(nameLength)
                    .writeStringAscii(fileName)
                    .writeUint32((int) file.length())
                    .writeBytes(sampleBuffer)
                    .toData();

            worker.write(buffer, BleSyncQueue.QueuePriority.Low);
            mhandler.postDelayed(failed,10*1000);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            closeInput();
            // Removes a timeout armed before the exception, so the failure is not reported twice.
            mhandler.removeCallbacks(failed);
            if (EpoProperty.this.listener != null) {
                mhandler.post(() -> EpoProperty.this.listener.onFailed());
            }
        }
    }
}
