/*
 * Hands back either a typed value through onSuccess or an error code and message through onFailed.
 */
package com.ralledex.wearable.universal.callback;

public interface GetResultCallback<T> {

    void onSuccess(T typeValue);

    void onFailed(int code, String message);
}
