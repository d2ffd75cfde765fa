/*
 * Writes and reads a second city, pairing a display name with a java.util.TimeZone, through set
 * and get callbacks; no change listener is declared here.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.TimeZone;

public interface ISecondCityProtocol extends IWearableProtocol {
    class SecondCity {
        public String city;
        public TimeZone timeZone;
    }

    void setSecondCity(SecondCity secondCity, SetResultCallback callback);

    void getSecondCity(GetResultCallback<SecondCity> callback);
}
