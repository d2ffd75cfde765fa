/*
 * Callback for EPO operations: success, failure, and the moment EPO is sent.
 */
package com.ralledex.ble.zesport.listener;

/**
 * 执行EPO操作时的监听器
 */
public interface EpoListener {
    void onSuccess();

    void onFailed();

    void onSendEpo();
}
