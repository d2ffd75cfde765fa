/*
 * Single-method listener that receives a value of type T through onNotify.
 */
package com.ralledex.wearable.universal.callback;

public interface NotifyCallback<T> {

    void onNotify(T typeValue);
}
