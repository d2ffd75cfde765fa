/*
 * Receives real-time step data from the watch on a second characteristic of the same service and
 * passes each parsed reading to registered listeners on the main thread. Data arrives either as
 * notifications or as the reply to doRead. Both go through the base class to the processor for
 * code 0x00, which builds a RealTimeStepPayload and calls onStepChanged.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.RealTimeListener;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.RealTimeStepPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE直接通讯的数据协议  步数相关数据
 */
public class RealTimeStepProperty extends ProtocolProperty {

    private static final String TAG = RealTimeStepProperty.class.getSimpleName();
    private static RealTimeStepProperty property;
    /**
     * Iterated on the main thread by onStepChanged. Adding or removing, from another thread or
     * from inside a listener callback, while that loop runs can throw
     * ConcurrentModificationException.
     */
    private List<RealTimeListener> listeners = new ArrayList<>();
    private Handler mhandler = new Handler(Looper.getMainLooper());

    private RealTimeStepProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB02-0000-1000-8000-00805F9B34FB");
    }

    public static RealTimeStepProperty getInstance() {
        synchronized (RealTimeStepProperty.class) {
            if (property == null) {
                property = new RealTimeStepProperty();
            }
        }
        return property;
    }

    public List<RealTimeListener> getListeners() {
        return listeners;
    }

    /**
     * Replaces the whole list. The new list must allow add and remove, or addListener and
     * removeListener will throw.
     */
    public void setListeners(List<RealTimeListener> listeners) {
        this.listeners = listeners;
    }
    public void addListener(RealTimeListener realTimeListener){
        this.listeners.add(realTimeListener);
    }

    public void removeListener(RealTimeListener realTimeListener){
        this.listeners.remove(realTimeListener);
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        // Read and notify are enabled here, during the base constructor, before this class's
        // fields are set.
        worker.enableRead();
        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> array) {
        // The lambda runs only when data arrives after construction, so it may use mhandler even
        // though this override runs before that field is set.
        array.append(0x00, reader -> onStepChanged(new RealTimeStepPayload().read(reader)));
    }

    private void onStepChanged(RealTimeStepPayload payload) {
        // Posting to the main looper means listeners run on the UI thread, after this method has
        // returned.
        mhandler.post(() -> {
            for (RealTimeListener listener : listeners) {
                listener.onStepChanged(payload);
            }
        });
    }

    public void doRead() {
        // The read result comes back through the base class's event stream as a type 0 event and
        // reaches listeners by the same path as a notification.
        worker.read();
    }

}
