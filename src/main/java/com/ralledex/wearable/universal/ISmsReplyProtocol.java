/*
 * Receives reply requests as number-and-message pairs through a listener, and answers each one
 * with a boolean outcome via responseReplyResult.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ISmsReplyProtocol extends IWearableProtocol {
    class SmsReply {
        public String number;
        public String message;
    }

    void setSmsReplyListener(NotifyCallback<SmsReply> callback);

    void responseReplyResult(boolean result, SetResultCallback callback);
}
