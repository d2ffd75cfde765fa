/*
 * Streams two files to a BLE device in frames sized from the MTU. sendConfig opens the first file,
 * sends a header frame and subscribes to write acknowledgements. After that, each successful
 * acknowledgement makes the observer send the next frame through writeFile, tagged with a type
 * byte chosen by the current state. When the bytes sent for a file reach its length, the per-file
 * state is cleared and listeners get writeEnd, with progress reported against a total set
 * beforehand through setTotallength. A 10 second timer posted after each frame reports an error
 * unless a successful acknowledgement cancels it, and a failed acknowledgement resets all counters
 * and drops the subscription.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.listener.ConfigListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FotaUpdateProperty {


    private AbsBleWorker worker;
    private List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private Disposable disposable;
    private static FotaUpdateProperty property;
    private Handler mhandler = new Handler(Looper.getMainLooper());
    private static final String TAG =  FotaUpdateProperty.class.getSimpleName();
    /**
     * Content bytes sent across all files since the last reset; first-frame header bytes and the
     * type byte of later frames are not counted.
     */
    private long writeTotalLength = 0;
    /**
     * Content bytes sent of the current file, compared with singleLength to detect the end of that
     * file.
     */
    private long writesingleLength = 0;
    private long singleLength = 0;
    /**
     * Expected content bytes of the whole update and the divisor of the progress percentage, so it
     * must be nonzero before frames are sent.
     */
    private long totallength = 0;
    private int mtu;
    /**
     * Holds one later frame: byte 0 is the type and the remaining mtu - 5 bytes are file content,
     * e.g. 242 content bytes for mtu 247.
     */
    private byte[] buffer;
    private DataInputStream inputStream;
    private File file;


    /**
     * Selects the type byte of the next frame in onNext; WAIT_ACTION sends nothing, so an
     * acknowledgement arriving after a file ends only cancels the timer.
     */
    enum FotaState{
        WAIT_ACTION,
        WRITE_CONFIG,
        WRITE_BIN
    }

    private FotaState state = FotaState.WAIT_ACTION;

    public long getTotallength() {
        return totallength;
    }

    public void setTotallength(long totallength) {
        this.totallength = totallength;
    }

    /**
     * Read and write are both enabled, but this class observes only write acknowledgements, and
     * only once sendConfig subscribes.
     */
    private FotaUpdateProperty() {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB","0000FBA2-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
        worker.enableWrite();
    }

    public static FotaUpdateProperty getInstance(){
        synchronized (FotaUpdateProperty.class){
            if(property == null){
                property = new FotaUpdateProperty();
            }
        }
        return property;
    }

    /**
     * reset runs at once on the calling thread while the notification is only posted, so listeners
     * hear onError after the counters are already cleared.
     */
    public void fotaError(){
        mhandler.post(() -> {
            for(ConfigListener listener : listeners){
                listener.onError();
            }
        });
        reset();
    }

    /**
     * Setting state to WAIT_ACTION here keeps the acknowledgement of the file's last frame from
     * reading another frame.
     */
    private void doWriteEnd(){
        resetSingle();
        mhandler.post(() -> {
            for(ConfigListener listener : listeners){
                listener.writeEnd();
            }
        });
    }

    public void doread(){
        worker.read();
    }


    private Observer<BleEvent> fotaObservable = new Observer<BleEvent>() {
    @Override
    public void onSubscribe(Disposable disposable) {
        FotaUpdateProperty.this.disposable = disposable;
    }

    @Override
    public void onNext(BleEvent event) {
        // Status 0 is success; removeCallbacks drops every pending instance of the timer before
        // the next frame posts a fresh one.
        if(event.status == 0){
            mhandler.removeCallbacks(failed);
            switch(state){
                case WRITE_CONFIG:
                    writeFile(1);
                    break;
                case WRITE_BIN:
                    writeFile(2);
                    break;
            }
        }else{
            fotaError();
        }
    }

    @Override
    public void onError(Throwable e) {
        fotaError();
    }

    @Override
    public void onComplete() {

    }
};

    /**
     * Posted 10 s after each frame and removed by a successful acknowledgement; when it runs it
     * notifies listeners of an error on the main thread.
     */
    private Runnable failed = new Runnable() {
        @Override
        public void run() {
            mhandler.post(() -> {
                for(ConfigListener listener : listeners){
                    listener.onError();
                }
            });
        }
    };

    /**
     * Reads up to buffer.length - 1 bytes after the type byte and sends them, trimming a short
     * read to len + 1 bytes. For example, mtu 247 gives a 243-byte buffer, so 300 remaining bytes
     * go as 242 content bytes and then 58. At end of stream read returns -1 and nothing is sent,
     * so no timer is posted.
     */
    private void writeFile(int type){
        try {
            buffer[0] = (byte) type;
            int len = inputStream.read(buffer,1,buffer.length - 1);
            if(len != -1 ){
                byte[] data = buffer;
                if(len!= buffer.length - 1){
                    data = Arrays.copyOf(buffer, len + 1);
                }

                if(type == 1){
                    state = FotaState.WRITE_CONFIG;
                }else{
                    state = FotaState.WRITE_BIN;
                }
                worker.write(data, BleSyncQueue.QueuePriority.High);
                mhandler.postDelayed(failed,10000);

                // One is subtracted for the type byte so only content bytes are counted.
                writeTotalLength = writeTotalLength + data.length - 1;
                Log.d(TAG, "写入字节总数：" + writeTotalLength);

                writesingleLength = writesingleLength + data.length - 1;
                Log.d(TAG, "单个文件字节总数：" + singleLength);
                Log.d(TAG, "写入单个文件字节数：" + writesingleLength);
                if(writesingleLength == singleLength){
                    doWriteEnd();
                }

                mhandler.post(() -> {
                    for(ConfigListener listener1 : listeners){
                        // Percentage of content sent over the whole update, e.g. 250 of 1000 bytes
                        // shows 25; the product is a long, so it does not overflow before the
                        // division.
                        listener1.showProgress((int) (writeTotalLength*100/totallength));
                    }
                });
                // Holds the calling thread for 500 ms after each frame to pace the frames.
                Thread.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "writeFile error");
            // Clears all counters and drops the subscription, so later acknowledgements send
            // nothing.
            reset();
        }
    }

    /**
     * Clears only per-file state and keeps the overall count and the subscription, so the next
     * file can follow within the same update.
     */
    public void resetSingle(){
        state = FotaState.WAIT_ACTION;
        writesingleLength = 0;
        singleLength = 0;
        closeStream();
    }

    private void closeStream(){
        if(inputStream != null){
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            inputStream = null;
        }
    }

    /**
     * After the subscription is disposed, acknowledgements drive frames again only after a new
     * sendConfig.
     */
    public void reset(){
        resetSingle();
        writeTotalLength = 0;
        totallength = 0;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void addListener(ConfigListener l){
        listeners.add(l);
    }

    public void removeListener(ConfigListener l){
        listeners.remove(l);
    }

    /**
     * The first frame carries up to mtu - 11 content bytes after its header fields (type 1, id,
     * file length), e.g. 236 content bytes for mtu 247. Each call subscribes the observer anew.
     */
    public void sendConfig(int id, File file, int mtu) {
        worker.createWrite().subscribe(fotaObservable);

        this.mtu = mtu;
        state = FotaState.WRITE_CONFIG;
        this.file = file;
        singleLength = file.length();
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            buffer = new byte[mtu - 4];

            //第一帧有效载荷
            byte[] frameData = new byte[mtu - 4 - 7];
            int len = inputStream.read(frameData, 0, frameData.length);
            // An empty file makes read return -1, so copyOf throws and the catch reports an error.
            if(len != frameData.length) {
                frameData = Arrays.copyOf(frameData, len);
            }

            ByteArrayWriter writer = new ByteArrayWriter();
            writer.writeUint8(0x01)
                    .writeUint16(id)
                    .writeUint32((int) file.length())
                    .writeBytes(frameData);

            worker.write(writer.toData(), BleSyncQueue.QueuePriority.High);

            writeTotalLength = writeTotalLength + frameData.length;
            writesingleLength = writesingleLength + frameData.length;
            // A file that fits in the first frame ends here, before any acknowledgement arrives.
            if(writesingleLength == singleLength){
                doWriteEnd();
            }
            Log.d(TAG, "单个文件字节总数：" + singleLength);
            Log.d(TAG, "写入配置文件字节数：" + writesingleLength);
            mhandler.postDelayed(failed,10000);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            fotaError();
        }
    }

    /**
     * The first frame carries type 2, the name length, the ASCII name and the file size, then up
     * to mtu - 9 - nameLength content bytes, e.g. 233 for mtu 247 and a 5-byte name. No
     * subscription is made here, so later frames flow only through one left by an earlier
     * sendConfig that no reset has disposed.
     */
    public void sendBin(File file,int mtu){
        state = FotaState.WRITE_BIN;
        this.file = file;
        singleLength = file.length();
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            buffer = new byte[mtu - 4];
            int nameLength = file.getName().getBytes(Charset.forName("US-ASCII")).length;
            Log.e(TAG,"文件名称长度："+ nameLength);
            String name = file.getName();
            Log.e(TAG,"文件名称："+ name);
            Log.e(TAG,"文件长度："+ singleLength);

            //第一帧有效载荷
            byte[] frameData = new byte[mtu - 4 - 5 - nameLength];
            int len = inputStream.read(frameData, 0, frameData.length);
            if(len != frameData.length) {
                frameData = Arrays.copyOf(frameData, len);
            }

            ByteArrayWriter writer = new ByteArrayWriter();
            writer.writeUint8(0x02)
                    .writeUint8(nameLength)
                    .writeStringAscii(name)
                    .writeUint32((int) singleLength)
                    .writeBytes(frameData);

            worker.write(writer.toData(), BleSyncQueue.QueuePriority.High);

            writeTotalLength = writeTotalLength + frameData.length;
            writesingleLength = writesingleLength + frameData.length;
            if(writesingleLength == singleLength){
                doWriteEnd();
            }
            Log.d(TAG, "单个文件字节总数：" + singleLength);
            Log.d(TAG, "写入资源文件字节数：" + writesingleLength);
            mhandler.postDelayed(failed,10000);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            fotaError();
        }
    }
}
