/*
 * Reports an outcome with no value on success, or an error code and message on failure.
 */
package com.ralledex.wearable.universal.callback;

public interface SetResultCallback {

    void onSuccess();

    void onFailed(int code, String message);
}
