/*
 * Exposes box open and lock operations by passing each callback straight to the shared ObeProperty
 * singleton.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.zesport.ObeProperty;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ObeProtocol implements IOpenBoxProtocol {
    private static ObeProtocol obeProtocol;

    private ObeProperty property;

    public static ObeProtocol getInstance() {
        if (null == obeProtocol) {
            obeProtocol = new ObeProtocol();
        }
        return obeProtocol;
    }

    private ObeProtocol() {
        property = ObeProperty.getInstance();
    }

    @Override
    public void isBoxOpened(GetResultCallback<Boolean> callback) {
        property.readUnlockStatus(callback);
    }

    @Override
    public void setBoxOpen(SetResultCallback callback) {
        property.writeLockStatus(callback);
    }
}
