/*
 * Pushes phone-side events to the wearable: SMS, app messages, and incoming, answered and missed
 * calls. It also registers a listener that receives the wearable's call-control choice of accept,
 * reject or mute.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface INotifyProtocol extends IWearableProtocol {
    enum PhoneCallControl{
        ACCEPT,
        REJECT,
        MUTE
    }
    void sendSmsNotify(String content,String sender,String time,SetResultCallback setResult);
    void sendMessageNotify(String content,String appName,String time,int type,SetResultCallback setResult);
    void sendPhoneCall(String content,String sender,SetResultCallback setResult);
    void sendOffHook(String content,String sender,SetResultCallback setResult);
    /**
     * Carries a count, unlike the methods that send a single call.
     */
    void sendMissedPhoneCall(int count,String time,String sender,SetResultCallback setResult);
    void setPhoneCallControlListener(NotifyCallback<PhoneCallControl> phoneCallControlListener);
}
