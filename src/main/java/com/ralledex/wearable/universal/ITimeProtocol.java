package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.TimeZone;

/**
 * setTime sends the home zone and the second-city zone with every date, so each time push restates
 * both zones.
 */
public interface ITimeProtocol extends IWearableProtocol {

    /**
     * Set date and time to the watch.
     *
     * @param date Date and time to be set
     * @param timeZone TimeZone point to home city
     * @param secondTimeZone TimeZone point to second city
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void setTime(Date date, TimeZone timeZone, TimeZone secondTimeZone, SetResultCallback callback);
}
