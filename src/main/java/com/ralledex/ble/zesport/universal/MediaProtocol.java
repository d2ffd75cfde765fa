/*
 * Relays camera-shutter requests from the watch. A singleton subscribes to the shared
 * MediaProperty, and each PhotoPayload fires the take-photo listener with a null value. The app's
 * response is acknowledged at once.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.PhotoPayload;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class MediaProtocol extends BaseProtocol implements ITakePhotoProtocol, MediaListener {
    private static MediaProtocol mediaProtocol;
    /**
     * The same MediaProperty instance that other protocols subscribe to.
     */
    private static MediaProperty property = MediaProperty.getInstance();
    private NotifyCallback<Void> callback;
    private Context mcontext;

    public static MediaProtocol getInstance(Context context) {
        if (null == mediaProtocol) {
            mediaProtocol = new MediaProtocol(context);
        }
        return mediaProtocol;
    }

    private MediaProtocol(Context context) {
        super(property, false, true);
        this.mcontext = context;
        registerLisnter();
    }

    public void registerLisnter() {
        property.addListener(this);
    }

    public void unRegisterLisnter() {
        property.removeListener(this);
    }

    @Override
    public void setTakePhotoListener(NotifyCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void responseTakePhoto(boolean success, SetResultCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void onMediaDataResponse(IPayload data) {
        if (data instanceof PhotoPayload) {
            if (null != callback) {
                callback.onNotify(null);
            }
        }
    }
}
