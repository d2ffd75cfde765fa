/*
 * Singleton that reports an integer value, delivered through onBatteryChange, that is read or
 * notified from one BLE characteristic. The constructor enables read and notify on its worker and
 * merges both event streams into one subscriber, so a read reply and a notification take the same
 * path. onDataSuccess parses an IntPayload and posts the value to every BatteryListener on the
 * main thread. Failures are only logged, and startNotify, stopNotify and doRead forward to the
 * worker.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.IntPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.listener.BatteryListener;

import io.reactivex.Observable;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class BatteryNotifyProperty {
    private static final String TAG = "BatteryNotifyProperty";

    private AbsBleWorker worker;
    private List<BatteryListener> listeners = new ArrayList<>();
    private static BatteryNotifyProperty property;
    private Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily created under the class lock; the first call builds the worker and subscribes, and
     * later calls share that subscription.
     */
    public static BatteryNotifyProperty getInstance() {
        synchronized (BatteryNotifyProperty.class){
            if (property == null) {
                property = new BatteryNotifyProperty();
            }
        }
        return property;
    }

    public void addListener(BatteryListener listener) {
        listeners.add(listener);
    }
    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }
    public List<BatteryListener> getListeners() {
        return listeners;
    }

    /**
     * Swaps the list reference itself; posted callbacks read the field when they run, so listeners
     * added to the previous list stop receiving values.
     */
    public void setListeners(List<BatteryListener> listeners) {
        this.listeners = listeners;
    }

    private BatteryNotifyProperty () {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB05-0000-1000-8000-00805F9B34FB");
        worker.enableNotify();
        worker.enableRead();
        // Only read and notify events arrive here; any other type falls to the default branch and
        // is dropped.
        Observable.merge(worker.createRead(),worker.createNotify()).subscribe(event -> {
            switch (event.type) {
                case BleEvent.READ_SUCCESS:
                    onDataSuccess(event.bytes);
                    break;
                case BleEvent.READ_FAILED:
                    Log.d(TAG, "BatteryNotifyProperty: READ_FAILED");
                    break;
                case BleEvent.NOTIFY_SUCCESS:
                    onDataSuccess(event.bytes);
                    break;
                case BleEvent.NOTIFY_FAILED:
                    Log.d(TAG, "BatteryNotifyProperty: NOTIFY_FAILED");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * A payload too short for IntPayload raises EOFException, which is printed, and no listener is
     * called.
     */
    private void onDataSuccess(byte[] bytes) {
        ByteArrayReader reader = new ByteArrayReader(bytes);
        try {
            int value = new IntPayload().read(reader).value;
            mhandler.post(()->{
                for (BatteryListener listener: listeners) {
                    listener.onBatteryChange(value);
                }
            });
        } catch (EOFException e) {
            e.printStackTrace();
        }
    }

    public void startNotify() {
        worker.startNotify();
    }
    public void stopNotify() {
        worker.disableNotify();
    }
    public void doRead () {
        worker.read();
    }
    
    

}
