/*
 * A characteristic property whose payload is one 32-bit integer; getIntValue unwraps the stored
 * field.
 */
package com.ralledex.ble.gatt;

public class IntProperty extends AbsProperty<IntPayload> {

    public IntProperty(String service, String characteristic) {
        super(service, characteristic);
    }

    @Override
    protected IntPayload newData() {
        return new IntPayload();
    }

    public int getIntValue() {
        return getValue().value;
    }

}
