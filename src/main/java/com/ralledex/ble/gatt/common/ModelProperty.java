/*
 * A string property on fixed service and characteristic UUIDs, with enableRead called on the
 * worker after setup.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.StringProperty;

public class ModelProperty extends StringProperty {

    public ModelProperty() {
        super("0000BBA1-0000-1000-8000-00805F9B34FB", "00002A24-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
    }

}
