/*
 * Reads and writes one boolean on a characteristic and fans the results out to listeners and
 * one-shot callbacks. The constructor subscribes once to read and write events, which are observed
 * on the main thread. A read event of type 0 carries the value, which goes to every listener and
 * then to every waiting read callback, while write acknowledgements settle every waiting write
 * callback by their status. The callback-taking methods queue callbacks, and the next matching
 * event drains them in full, whichever call triggered it.
 */
package com.ralledex.ble.zesport;

import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.zesport.listener.ObeListener;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class ObeProperty {



    private List<ObeListener> listeners = new ArrayList<>();
    /**
     * Pending callbacks; each is completed once, by the first matching event handled after it was
     * added.
     */
    private List<SetResultCallback> writeCallbacks = new ArrayList<>();
    private List<GetResultCallback<Boolean>> readCallbacks = new ArrayList<>();
    private static ObeProperty property;
    private AbsBleWorker worker;
    private static final String TAG =  ObeProperty.class.getSimpleName();

    private ObeProperty() {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB","0000FB07-0000-1000-8000-00805F9B34FB");
        worker.enableWrite();
        worker.enableRead();
        worker.createRead()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    byte[] bytes = event.bytes;
                    switch (event.type){
                        // Type 0 is a read result with data; if the reader runs out of bytes, the
                        // pending read callbacks fail with the event status and listeners hear
                        // nothing.
                        case 0:
                            ByteArrayReader reader = new ByteArrayReader(bytes);
                            try {
                                boolean l = reader.readBoolean();

                                for(ObeListener listener : listeners){
                                    listener.onObeChange(l);
                                }

                                for(GetResultCallback<Boolean> c : takeReadCallbacks()){
                                    c.onSuccess(l);
                                }
                            } catch (EOFException e) {
                                e.printStackTrace();
                                for(GetResultCallback<Boolean> c : takeReadCallbacks()){
                                    c.onFailed(event.status,"");
                                }
                            }
                            break;
                        // Type 1 only fails the pending read callbacks, without telling listeners;
                        // events of any other type are ignored.
                        case 1:
                            for(GetResultCallback<Boolean> c : takeReadCallbacks()){
                                c.onFailed(event.status,"");
                            }
                            break;
                    }
        });
        worker.createWrite()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Status 0 is success; any other value is passed to every pending write
                    // callback.
                    if(event.status == 0){
                        for(SetResultCallback c : takeWriteCallbacks()){
                            c.onSuccess();
                        }
                        Log.d(TAG, "doBleWrite ");
                    } else {
                        for(SetResultCallback c : takeWriteCallbacks()){
                            c.onFailed(event.status,"");
                        }
                        Log.d(TAG, "doBleWriteFail ");
                    }
        });
    }

    public static ObeProperty getInstance(){
        synchronized (ObeProperty.class){
            if(property == null){
                property = new ObeProperty();
            }
        }
        return property;

    }

    public void addListener(ObeListener l){
        listeners.add(l);
    }

    public void removeListener(ObeListener l){
        listeners.remove(l);
    }


    /**
     * Registers no callback, but a write callback still waiting fires on its acknowledgement.
     */
    public void writeLockStatus(boolean l){
        ByteArrayWriter w = new ByteArrayWriter();
        w.writeBoolean(l);
        worker.write(w.toData());
    }

    /**
     * Always writes true; the callback settles on the next write acknowledgement, which may belong
     * to an earlier write.
     */
    public void writeLockStatus(SetResultCallback c){
        writeCallbacks.add(c);
        ByteArrayWriter w = new ByteArrayWriter();
        w.writeBoolean(true);
        worker.write(w.toData());
    }

    /**
     * Reads at high priority without a callback; the value still reaches listeners and any read
     * callback already waiting.
     */
    public void readUnlockStatus(){
        worker.read(BleSyncQueue.QueuePriority.High);
    }

    /**
     * Reads at the default priority; the next read event settles the callback, whichever call
     * issued that read.
     */
    public void readUnlockStatus(GetResultCallback<Boolean> c){
        readCallbacks.add(c);
        worker.read();
    }

    /**
     * Copying before clearing means a callback that queues a new request during this batch is kept
     * for the next event rather than run now.
     */
    private List<GetResultCallback<Boolean>> takeReadCallbacks(){
        List<GetResultCallback<Boolean>> pending = new ArrayList<>(readCallbacks);
        readCallbacks.clear();
        return pending;
    }

    private List<SetResultCallback> takeWriteCallbacks(){
        List<SetResultCallback> pending = new ArrayList<>(writeCallbacks);
        writeCallbacks.clear();
        return pending;
    }

}
