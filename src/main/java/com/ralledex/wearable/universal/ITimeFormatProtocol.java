/*
 * Manages how the watch formats dates and whether it uses a 12-hour clock. The setter takes the
 * date format and the 12-hour flag as separate arguments. The getter and the listener deliver both
 * packed into one TimeFormat record.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ITimeFormatProtocol extends IWearableProtocol {
    class TimeFormat {
        public WatchDateFormat format;
        public boolean is12Hours;

        /**
         * With the no-argument constructor, format stays null and is12Hours false until they are
         * assigned.
         */
        public TimeFormat() {
        }

        public TimeFormat(WatchDateFormat format, boolean is12Hours){
            this.format = format;
            this.is12Hours = is12Hours;
        }
    }
    void setTimeFormat(WatchDateFormat dateFormat, boolean is12Hours, SetResultCallback callback);

    void getTimeFormat(GetResultCallback<TimeFormat> callback);

    void setTimeFormatListener(NotifyCallback<TimeFormat> callback);
}
