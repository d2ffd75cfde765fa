/*
 * Manages a list of preset SMS texts on the device. getMaxSmsCount gives the cap synchronously,
 * getSmsList reads the list, and editSms and deleteSms address entries by index.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface IDefaultSmsProtocol extends IWearableProtocol{
    int getMaxSmsCount();
    void getSmsList(GetResultCallback<List<String>> smsList);
    void addSms(String sms,SetResultCallback setResult);
    void editSms(int index,String sms,SetResultCallback setResult);
    void deleteSms(int index,SetResultCallback setResult);
}
