/*
 * States of the wearable BLE link: connected or disconnected.
 */
package com.obmedex.app.zesport2.rxevent;

public enum BleEvent {
    BLE_CONNECTED,  // 连接成功
    BLE_DISCONNECTED,   //断开连接
}
