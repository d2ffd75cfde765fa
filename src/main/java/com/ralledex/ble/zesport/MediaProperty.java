/*
 * Decodes packets from one characteristic, which is read and sends notifications, into payload
 * objects and hands them to registered listeners on the main thread. The two hook methods
 * configure the worker and fill a table that maps codes 0x00 to 0x06 to a processor per payload
 * type.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.CallControlPayload;
import com.ralledex.ble.zesport.payload.EpoStatusPayload;
import com.ralledex.ble.zesport.payload.FotaResultPayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.payload.MusicPayload;
import com.ralledex.ble.zesport.payload.PhotoPayload;
import com.ralledex.ble.zesport.payload.ResourcePayload;

import java.util.ArrayList;
import java.util.List;

public class MediaProperty extends ProtocolProperty {


    private List<MediaListener> listeners = new ArrayList<>();
    private static MediaProperty property;
    private static final String TAG =  MediaProperty.class.getSimpleName();
    private Handler mhandler = new Handler(Looper.getMainLooper());

    private MediaProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB","0000FB06-0000-1000-8000-00805F9B34FB");
    }

    public static MediaProperty getInstance(){
        synchronized (MediaProperty.class){
            if(property == null){
                property = new MediaProperty();
            }
        }
        return property;
    }

    public void addListener(MediaListener l){
        listeners.add(l);
    }

    public void removeListener(MediaListener l){
        listeners.remove(l);
    }

    /**
     * Returns the live list, so changes made through it affect who is notified.
     */
    public List<MediaListener> getListeners() {
        return listeners;
    }

    /**
     * Replaces the list outright, so later add and remove calls act on the new list.
     */
    public void setListeners(List<MediaListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        worker.enableRead();

        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorList) {
        processorList.append(0x00,(reader -> {
            onMediaDataResponse(new FotaResultPayload().read(reader));
        }));
        processorList.append(0x01,(reader -> {
            onMediaDataResponse(new MediaPayload().read(reader));
        }));
        processorList.append(0x02,(reader -> {
            onMediaDataResponse(new CallControlPayload().read(reader));
        }));
        processorList.append(0x03,(reader -> {
            onMediaDataResponse(new PhotoPayload().read(reader));
        }));
        processorList.append(0x04,(reader -> {
            onMediaDataResponse(new ResourcePayload().read(reader));
        }));
        processorList.append(0x05,(reader -> {
            onMediaDataResponse(new MusicPayload().read(reader));
        }));
        processorList.append(0x06,(reader -> {
            onMediaDataResponse(new EpoStatusPayload().read(reader));
        }));

    }

    /**
     * Parsing happens where the processor is called. Listeners are always invoked on the main
     * thread, and each gets the same payload object. A copy is walked, since a listener may remove
     * itself on the payload it gets (UpdateFirmwareActivity does at the end of an update).
     */
    private <T> void onMediaDataResponse(IPayload<T> payload){
        mhandler.post(() -> {
           for(MediaListener l : new ArrayList<>(listeners)){
               l.onMediaDataResponse(payload);
           }
        });
    }





}
