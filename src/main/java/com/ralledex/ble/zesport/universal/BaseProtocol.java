/*
 * Keeps one property subscribed to device updates across connections. It listens to the shared BLE
 * connection and, on each CONNECTED state, starts indication or notification on the property, as
 * chosen by its two flags.
 */
package com.ralledex.ble.zesport.universal;

import com.ralledex.ble.BleConnection;
import com.ralledex.ble.zesport.ProtocolProperty;
import com.ralledex.wearable.IConnection;

public class BaseProtocol {

    private boolean enableIndication, enableNotify;
    private ProtocolProperty property;

    private IConnection.OnStateChangeListener onConnectionStateChangeListener = new IConnection.OnStateChangeListener() {
        @Override
        public void onConnectStateChanged(IConnection connection, IConnection.State state) {
            switch (state) {
                case CONNECTED:
                    // Indication takes precedence when both flags are true. With both false
                    // nothing is started, and every other state is ignored.
                    if (enableIndication) {
                        property.startIndication();
                    } else if (enableNotify) {
                        property.startNotify();
                    }
                    break;
                default:
                    break;


            }
        }
    };

    public BaseProtocol(ProtocolProperty property, boolean enableIndication, boolean enableNotify) {
        this.enableIndication = enableIndication;
        this.enableNotify = enableNotify;
        this.property = property;
        BleConnection.getInstance().registerListener(onConnectionStateChangeListener);
    }


}
