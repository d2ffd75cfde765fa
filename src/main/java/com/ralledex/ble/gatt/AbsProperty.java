/*
 * Keeps the latest decoded value of one BLE characteristic as a data-binding observable. The
 * constructor creates a worker and subscribes to its read events. On event type 0, the bytes are
 * parsed into a fresh payload from newData and handed to setValue, which stores it and notifies
 * bindings. refresh requests another read through the worker.
 */
package com.ralledex.ble.gatt;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.util.Log;

import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.utils.BleEvent;

import java.io.EOFException;

public abstract class AbsProperty<T extends IPayload> extends BaseObservable {

    private static final String TAG = "AbsProperty";

    /**
     * Set by calling newData during field setup, which runs before the subclass constructor body.
     */
    private T value = newData();
    protected AbsBleWorker worker;

    public AbsProperty(String service, String characteristic) {
        worker = new AbsBleWorker(service, characteristic);
        worker.createRead().subscribe(this::handleReadEvent);
    }

    private void handleReadEvent(BleEvent bleEvent) {
        switch (bleEvent.type) {
            case 0:
                try {
                    ByteArrayReader reader = new ByteArrayReader(bleEvent.bytes);
                    T item = newData();
                    item.read(reader);
                    setValue(item);
                } catch (EOFException e) {
                    // If there were too few bytes, the stored value is kept unchanged.
                    e.printStackTrace();
                }
                break;
            case 1:
                Log.d(TAG, "READ_FAILED");
                break;
        }
    }

    protected abstract T newData();

    @Bindable
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        if (value.equals(this.value)) return;
        this.value = value;
        notifyChange();
    }

    public void refresh() {
        worker.read();
    }

}
