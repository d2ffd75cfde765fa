/*
 * Callback that WatchIndicationProperty invokes on the main thread with each parsed watch payload.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

/**
 * 注册手表数据回调时触发的监听器
 */
public interface WatchListener {
    void onWatchDataResponse(IPayload response);
}
