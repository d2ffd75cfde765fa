/*
 * A characteristic property holding a text payload. getStringValue returns its text, which is null
 * before any successful read.
 */
package com.ralledex.ble.gatt;

public class StringProperty extends AbsProperty<StringPayload> {

    public StringProperty(String service, String characteristic) {
        super(service, characteristic);
    }

    @Override
    protected StringPayload newData() {
        return new StringPayload();
    }

    public String getStringValue() {
        return getValue().value;
    }

}
