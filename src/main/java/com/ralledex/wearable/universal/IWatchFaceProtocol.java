package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IWatchFaceProtocol extends IWearableProtocol {
    /**
     * The valid range of index is not stated here. getWatchFace reports an Integer of the same
     * type.
     */
    void setWatchFace(int index, SetResultCallback callback);

    void getWatchFace(GetResultCallback<Integer> callback);

    /***
     * Set a callback to be notified of changes to the watch face.
     *
     * @param callback NotifyCallback to handle changes in the watch face
     */
    void setWatchFaceListener(NotifyCallback<Integer> callback);
}
