/*
 * Singleton protocol handler that turns parsed payloads into listener callbacks on the main
 * thread. The constructor passes two UUID strings to ProtocolProperty, onInitWorker enables notify
 * on the worker, and onInitProcessor registers processors under keys 1 and 3. Key 1 parses a
 * FindPhonePayload and passes it to each listener's onAwakenResponse, while key 3 ignores its
 * reader and calls onAltitudeIndication.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;

import java.util.ArrayList;
import java.util.List;

public class AwakenProperty extends ProtocolProperty {
    private static final String TAG = "AwakenProperty";
    private List<AwakenListener> listeners = new ArrayList<>();
    private Handler mhandler = new Handler(Looper.getMainLooper());
    private static AwakenProperty property;

    public static AwakenProperty getInstance() {
        synchronized (AwakenProperty.class){
            if (property == null) {
                property = new AwakenProperty();
            }
        }
        return property;
    }

    /**
     * Callbacks loop over this ArrayList on the main thread, so change it from the main thread and
     * not from inside a callback, since removing during the loop throws
     * ConcurrentModificationException.
     */
    public void addListener(AwakenListener listener) {
        this.listeners.add(listener);
    }
    public void removeListener(AwakenListener listener) {
        this.listeners.remove(listener);
    }
    private AwakenProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB08-0000-1000-8000-00805F9B34FB");
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorArray) {
        processorArray.append(1, reader -> {
            FindPhonePayload payload = new FindPhonePayload().read(reader);
            onWatchDataResponse(payload);
        });
        processorArray.append(3,reader -> {
            mhandler.post(()->{
                for (AwakenListener listener: listeners) {
                    listener.onAltitudeIndication();
                }
            });
        });
    }
    /**
     * Posting to the main looper runs listeners on the UI thread whatever thread parsed the
     * payload.
     */
    private void onWatchDataResponse(FindPhonePayload payload) {
        mhandler.post(()->{
            for (AwakenListener listener: listeners) {
                listener.onAwakenResponse(payload);
            }
        });
    }
}
