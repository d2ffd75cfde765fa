/*
 * Sits between the notification listener and the rest of the app. It listens on
 * WearableNotification.NOTIFY_ACTION and runs each notification's package name, title and content
 * through a fixed chain of INotificationFilter checks. Notifications that pass are re-sent on this
 * class's NOTIFY_ACTION with direction-control characters removed. init must run first: the
 * constructor reads the static mcontext to build the SMS filter, enable registers against that
 * same context, and getInstance returns null until then.
 */
package com.ralledex.wearable.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralledex.wearable.notification.filter.AppPackFilter;
import com.ralledex.wearable.notification.filter.ContentVagueFilter;
import com.ralledex.wearable.notification.filter.PackageNameFilter;
import com.ralledex.wearable.notification.filter.PackageNullFilter;
import com.ralledex.wearable.notification.filter.SmsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 *@function 通知预过滤
 **/
public class NotificationPreFilter {private static NotificationPreFilter instance = null;
    /**
     * Set only by the first init call; later calls with another context leave it unchanged.
     */
    private static Context mcontext = null;
    public final static String NOTIFY_ACTION = "com.ralledex.wearable.notification.NotificationPreFilter";
    // 过滤器列表
    private List<INotificationFilter> filterList = new ArrayList<>();
    // 接收通知广播，全部过滤器通过后再转发
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String app = intent.getStringExtra("app");
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");

            // Filters run in list order, and the first one that returns false drops the
            // notification, so no broadcast is sent.
            for (INotificationFilter filter: filterList) {
                if (filter.pass(app, title, content) == false) {
                    return;
                }
            }
            // Defaults to 0 when the incoming intent carries no reminder type.
            int reminderType = intent.getIntExtra(WearableNotification.NOTIFY_KEY_REMINDERTYPE, 0);
            Intent intent2 = new Intent(NOTIFY_ACTION);
            intent2.putExtra("app", app);
            intent2.putExtra("title", filterUnicode(title));
            intent2.putExtra("content", filterUnicode(content));
            intent2.putExtra("reminderType", reminderType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
        }
    };

    static NotificationPreFilter init(Context context) {
        if (instance == null) {
            mcontext = context;
            instance = new NotificationPreFilter();
        }
        return instance;
    }

    static NotificationPreFilter getInstance() {
        return instance;
    }

    /**
     * Order only decides which filter rejects first, since a notification must pass every entry to
     * be forwarded.
     */
    private NotificationPreFilter() {
        filterList.add(AppPackFilter.getInstance());
        filterList.add(new SmsFilter(mcontext));                 // 短信过滤
        filterList.add(new PackageNullFilter());              // 空包名
        filterList.add(new PackageNameFilter("com.android.systemui")); // 屏蔽系统界面通知
        filterList.add(new PackageNameFilter("android"));  // 屏蔽系统通知
        filterList.add(new PackageNameFilter("com.android.providers.downloads"));  // 屏蔽下载提示
        filterList.add(new PackageNameFilter("com.google.android.music"));  // 屏蔽谷歌音乐通知
        filterList.add(new PackageNameFilter("com.spotify.music"));  // 屏蔽spotify的通知
        filterList.add(new ContentVagueFilter("com.whatsapp", "新信息"));  //  屏蔽WhatsApp新信息汇总通知
        filterList.add(new ContentVagueFilter("com.whatsapp", "new messages"));  // 屏蔽WhatsApp新信息汇总通知
    }

    // 注册后，通知广播会经过过滤器
    public void enable() {
        // LocalBroadcastManager.getInstance works from the application context, so disable can
        // pass any context of the same app and still reach the manager this receiver was
        // registered on.
        LocalBroadcastManager.getInstance(mcontext).registerReceiver(notificationReceiver,
                new IntentFilter(WearableNotification.NOTIFY_ACTION));
    }

    public void disable(Context activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notificationReceiver);
    }

    // 去除方向控制字符
    private String filterUnicode(String str) {
        return str.replaceAll("\u200E", "").replaceAll("\u202a", "").replaceAll("\u202c", "");
    }

    // 空实现
    public void filterTelephone() {
    }
}
