/*
 * Starts indication on the watch face property each time the connection reports CONNECTED; every
 * other state, or a null state, is ignored.
 */
package com.ralledex.ble.zesport.universal

import com.ralledex.ble.zesport.WatchFaceProperty
import com.ralledex.wearable.IConnection

internal object WatchFaceConnectionListener : IConnection.OnStateChangeListener {
    override fun onConnectStateChanged(connection: IConnection?, state: IConnection.State?) {
        if (state == IConnection.State.CONNECTED) {
            WatchFaceProperty.startIndication()
        }
    }
}
