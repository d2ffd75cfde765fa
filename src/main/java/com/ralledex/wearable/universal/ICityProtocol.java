/*
 * Gets and sets the city name as a plain String, with the result of each call delivered through
 * its callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ICityProtocol extends IWearableProtocol{
    void getCity(GetResultCallback<String> cityResult);
    void setCity(String city,SetResultCallback setResult);
}
