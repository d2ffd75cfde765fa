/*
 * Single entry point that wires the module together. It prepares AppPackFilter, builds and enables
 * NotificationPreFilter, and rebinds the listener service when access is granted. It then
 * registers content observers for SMS changes and for combined SMS/MMS changes.
 */
package com.ralledex.wearable.notification;

import android.content.Context;
import android.os.Handler;
import android.provider.Telephony;

import com.ralledex.wearable.notification.filter.AppPackFilter;

/**
 *@function 通知SDK
 **/
public class NotificationSdk {
    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        // Runs before NotificationPreFilter.init, whose constructor adds
        // AppPackFilter.getInstance() to its chain.
        AppPackFilter.init(context);
        NotificationPreFilter.init(context).enable();
        NotificationUtils.toggleNotificationListenerService(context);

        // 注册监听短信
        context.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true,
                new SmsObServer(context, new Handler()));
        // 注册彩信监听
        context.getContentResolver().registerContentObserver(Telephony.MmsSms.CONTENT_URI, true,
                new MmsObserver(context, new Handler()));
    }

    public static void filterTelephoneInNotification() {
        NotificationPreFilter.getInstance().filterTelephone();
    }
}
