/*
 * Base for IScanner implementations: holds listeners and lets subclasses broadcast device-list and
 * scan-state changes, passing this scanner to each listener.
 */
package com.ralledex.wearable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseScanner implements IScanner {

    /**
     * A HashSet, so a listener added twice gets each event once, in no fixed order; the device
     * list is handed on as given.
     */
    private Set<OnStateChangeListener> listeners = new HashSet<>();

    @Override public void registerListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override public void unRegisterListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    protected void fireDeviceListChanged(List<Device> list) {
        for (OnStateChangeListener listener : listeners) {
            listener.onDeviceListChanged(this, list);
        }
    }

    protected void fireScanStateChanged(boolean state) {
        for (OnStateChangeListener listener : listeners) {
            listener.onScanStateChanged(this, state);
        }
    }
}
