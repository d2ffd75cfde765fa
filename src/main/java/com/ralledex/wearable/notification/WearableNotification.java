/*
 * Notification listener service that forwards clearable notifications to the rest of the app. For
 * each posted notification that is neither ongoing nor no-clear, it extracts the package, title
 * and text. On an RxJava io thread it then drops repeats from the same package within intever
 * milliseconds. Accepted notifications are broadcast locally on NOTIFY_ACTION, which
 * NotificationPreFilter listens for, with the package's reminder type from AppPackFilter, and are
 * also handed to DirectReplyManager.
 */
package com.ralledex.wearable.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obmedex.socialdirectreply.DirectReplyManager;
import com.ralledex.wearable.notification.filter.AppPackFilter;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * @function 通知栏监听服务
 **/
public class WearableNotification extends NotificationListenerService {
    private final static String TAG = WearableNotification.class.getSimpleName();

    public final static String NOTIFY_KEY_APP = "app";
    public final static String NOTIFY_KEY_TITLE = "title";
    public final static String NOTIFY_KEY_CONTENT = "content";
    public final static String NOTIFY_KEY_REMINDERTYPE = "reminderType";

    // 同一应用在该毫秒间隔内的重复通知将被忽略
    private long lastTimeMillis = 0;
    private String lastPackageName = "";
    /**
     * Debounce window in milliseconds used by acceptNotification.
     */
    private int intever = 200;

    public final static String NOTIFY_ACTION = "com.ralledex.wearable.notification";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();

        Log.d(TAG, "sbn.getNotification().flags: " + sbn.getNotification().flags);
        Log.e(TAG, notification.toString() );
        Log.e(TAG, sbn.toString() );
		// FLAG_ONGOING_EVENT 表示正在进行的通知
		// FLAG_NO_CLEAR 表示不可清除的通知
        if ((notification.flags & Notification.FLAG_ONGOING_EVENT) == 0 &&
            (notification.flags & Notification.FLAG_NO_CLEAR) == 0) {
            Bundle extras = sbn.getNotification().extras;
            Log.e("extras", extras.toString());
            final String title = extras.getString(Notification.EXTRA_TITLE);
            CharSequence sequence = extras.getCharSequence(Notification.EXTRA_TEXT);
            // A missing EXTRA_TEXT becomes "" here, while a missing title stays null until
            // onNotify replaces it with "".
            final String content = sequence != null ? sequence.toString() : "";
            final String packageName = sbn.getPackageName();
            // The timestamp is taken on the posting thread, but the filter and the subscriber run
            // on Schedulers.io(), which is why acceptNotification is synchronized.
            Observable.just(System.currentTimeMillis()).filter(aLong ->
					acceptNotification(aLong, packageName)).subscribeOn(Schedulers.io())
				.subscribe(aLong -> {
				onNotify(packageName, title, content);
				// 直接回复
				DirectReplyManager.getInstance().addToNotificationList(sbn);
			});
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}

    private synchronized boolean acceptNotification(long now, String packageName) {
        // Suppose the last accepted notification came from package A at 1000. Another from A at
        // 1150 is dropped, A at 1200 passes, and B at 1150 passes because the package differs.
        if ((now - intever >= lastTimeMillis) || !packageName.equals(lastPackageName)) {
            // 记录本次通知的时间和包名
            // Time and package are recorded on the io thread, and only for notifications that
            // pass.
            lastTimeMillis = now;
            lastPackageName = packageName;
            return true;
        }
        return false;
    }

    /**
     * 传递通知信息
     * @param pkg 包名
     * @param title 通知栏标题
     * @param text 通知栏正文
     */
    private void onNotify(String pkg, String title, String text) {
        Intent intent = new Intent(NOTIFY_ACTION);
        intent.putExtra(NOTIFY_KEY_APP, pkg);
        intent.putExtra(NOTIFY_KEY_TITLE, title == null ? "" : title);
        intent.putExtra(NOTIFY_KEY_CONTENT, text == null ? "" : text);
        // 提醒的方式
        int reminderType = AppPackFilter.getInstance().getReminderType(pkg);
        intent.putExtra(NOTIFY_KEY_REMINDERTYPE, reminderType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
