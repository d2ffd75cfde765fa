/*
 * Lets the wearable signal a photo request through a Void-typed listener, then answer it with a
 * boolean outcome via responseTakePhoto.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ITakePhotoProtocol extends IWearableProtocol {
    void setTakePhotoListener(NotifyCallback<Void> callback);

    void responseTakePhoto(boolean result, SetResultCallback callback);
}
