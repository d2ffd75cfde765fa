/*
 * Holds an address payload read from fixed service and characteristic UUIDs; the constructor then
 * calls enableRead on the worker.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.AbsProperty;

public class MacAddressProperty extends AbsProperty<MacAddressPayload>{

    public MacAddressProperty() {
        super("0000BBA1-0000-1000-8000-00805F9B34FB", "00002A23-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
    }

    @Override
    protected MacAddressPayload newData() {
        return new MacAddressPayload();
    }

}
