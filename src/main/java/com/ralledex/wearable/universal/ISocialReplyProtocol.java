/*
 * Mirrors the SMS reply protocol but carries app name, sender and message: a listener receives
 * each request, and responseReplyResult answers it with a boolean.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface ISocialReplyProtocol extends IWearableProtocol {
    class SocialReply {
        public String appName;
        public String sender;
        public String message;
    }

    void setSocialReplyListener(NotifyCallback<SocialReply> callback);

    void responseReplyResult(boolean result, SetResultCallback callback);
}
